/*
 * Specializes the icon row for a layout with the icon on the left, by supplying that layout and
 * its view ids and by removing the base row's left margin.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class AbstractUIBLeftIconRowItem<P extends AbstractUIBLeftIconRowItem.Params> extends AbstractUIBIconRowItem<P> {

    ////////////////////////////////////////////////////////////////////////////
    
    public static abstract class Params<B extends AbstractUIBLeftIconRowItem> extends AbstractUIBIconRowItem.Params<B> {
        
        public Params(@NonNull Context context) {
            super(context);
            // Runs after the superclass constructor, so this 0 dip left margin overrides whatever
            // left margin that constructor set; the icon supplies the spacing on that side.
            baseRowItemParams.setMarginLeftDip(0);
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    AbstractUIBLeftIconRowItem(@NonNull Context context) throws Throwable {
        super(context);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    @IdRes
    protected int getBaseRowViewResId() {
        // This id and the icon id must both exist inside the layout returned by getLayoutResId,
        // because the superclass looks them up in that layout.
        return R.id.component_ui_block_left_icon_row_item_base;
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_left_icon_row_item;
    }
    
    @Override
    @IdRes
    protected int getThumbIconViewResId() {
        return R.id.component_ui_block_left_icon_row_item_icon;
    }
    
    ////////////////////////////////////////////////////////////////////////////
}
