/*
 * Left icon row whose Params preset a subclass-chosen drawable and a neutral tint taken from the
 * default list icon color resource.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class AbstractUIBLeftNeutralColorIconRowItem<P extends AbstractUIBLeftNeutralColorIconRowItem.Params> extends AbstractUIBLeftIconRowItem<P> {
    
    public static abstract class Params<B extends AbstractUIBLeftNeutralColorIconRowItem> extends AbstractUIBLeftIconRowItem.Params<B> {
        
        public Params(@NonNull Context context) {
            super(context);
            
            // The abstract getIconImageResId is called from this constructor, before the
            // subclass's own field initializers run, so implementations must return a constant
            // instead of reading instance fields.
            setIconImageResId(getIconImageResId());
            setIconColor(UiUtils.getColorRes(context, R.color.default_list_icon_tint_color));
        }
        
        @DrawableRes
        protected abstract int getIconImageResId();
    }

    
    ////////////////////////////////////////////////////////////////////////////
    
    AbstractUIBLeftNeutralColorIconRowItem(@NonNull Context context) throws Throwable{
        super(context);
        
    }

    ////////////////////////////////////////////////////////////////////////////
    
    
}
