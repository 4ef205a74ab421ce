/*
 * Provides a concrete left-icon row item. Its Params subclass only narrows the setters' return
 * type for chaining; all row behaviour comes from the abstract base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UIBLeftIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftIconRowItem.Params>{
    public UIBLeftIconRowItem(@NonNull Context context) throws Throwable {
        super(context);
    }

    public static final class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftIconRowItem> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /**
         * Each override calls the base setter for its effect and returns this, so a chain started
         * on this Params keeps its type without casts.
         */
        @Override public Params setDescription(@Nullable Integer descriptionResId) {
            super.setDescription(descriptionResId);
            return this;
        }
        @Override public Params setDescription(@Nullable String description) {
            super.setDescription(description);
            return this;
        }

        /**
         * The colour is a nullable ColorInt value, not a colour resource id.
         */
        @Override public Params setIconColor(@Nullable @ColorInt Integer iconColor) {
            super.setIconColor(iconColor);
            return this;
        }

        /**
         * Takes the icon image resource id; null is accepted, as with the other setters.
         */
        @Override
        public Params setIconImageResId(@Nullable Integer iconImageResId) {
            super.setIconImageResId(iconImageResId);
            return this;
        }

        @Override public Params setTitle(@Nullable Integer titleResId) {
            super.setTitle(titleResId);
            return this;
        }
        @Override public Params setTitle(@Nullable String title) {
            super.setTitle(title);
            return this;
        }
    }
}
