/*
 * Person row that inherits all layout and text handling from the left neutral-color icon row base
 * and only chooses the drawable resource id for its icon.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBPerson extends AbstractUIBLeftNeutralColorIconRowItem<UIBPerson.Params> {

    UIBPerson(@NonNull Context context) throws Throwable {
        super(context);
    }

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBPerson> {

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getIconImageResId() {
            return 2131231191;
        }
    }
}
