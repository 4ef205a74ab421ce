/*
 * Concrete right-icon row block. Its Params override each setter of the generic base Params only
 * to return this narrower Params type, so calls chain without casts. Every setter delegates to
 * super, and the block adds nothing beyond its constructor, so layout and binding come from
 * AbstractUIBRightIconRowItem.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class UIBRightIconRowItem extends AbstractUIBRightIconRowItem<AbstractUIBRightIconRowItem.Params>{

    public static final class Params extends AbstractUIBRightIconRowItem.Params<UIBRightIconRowItem> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * Title and description each have a String overload and a string-resource overload. Both
         * are overridden so either form keeps the chain typed as this Params.
         */
        @Override public Params setTitle(@Nullable String title)        { super.setTitle(title);                     return this; }

        @Override public Params setTitle(@StringRes @Nullable Integer titleResId)             { super.setTitle(titleResId);               return this; }
        @Override public Params setDescription(@StringRes @Nullable Integer descriptionResId) { super.setDescription(descriptionResId);   return this; }
        @Override public Params setIconImageResId(@DrawableRes @Nullable Integer val) { super.setIconImageResId(val);             return this; }
        @Override public Params setIconColor(@ColorInt @Nullable Integer val)         { super.setIconColor(val);                  return this; }
        @Override public Params setDescription(@Nullable String description)          { super.setDescription(description);        return this; }
    }

    public UIBRightIconRowItem(@NonNull Context context) throws Throwable {
        super(context);
    }

}
