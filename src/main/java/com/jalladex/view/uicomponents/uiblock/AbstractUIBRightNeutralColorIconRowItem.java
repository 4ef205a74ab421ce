/*
 * Right icon row whose Params preset a subclass-chosen drawable and a neutral tint taken from the
 * default list icon color resource.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class AbstractUIBRightNeutralColorIconRowItem<P extends AbstractUIBRightNeutralColorIconRowItem.Params> extends AbstractUIBRightIconRowItem<P> {
    
    public static abstract class Params<B extends AbstractUIBRightNeutralColorIconRowItem> extends AbstractUIBRightIconRowItem.Params<B> {
        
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
    
    AbstractUIBRightNeutralColorIconRowItem(@NonNull Context context) throws Throwable{
        super(context);
        
    }

    ////////////////////////////////////////////////////////////////////////////
    
    
}
