/*
 * Row block that reuses the left neutral-color icon row of its parent and only supplies which
 * drawable resource the icon shows; all text and behavior come from the parent.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBMyActivity extends AbstractUIBLeftNeutralColorIconRowItem<UIBMyActivity.Params> {

    UIBMyActivity(@NonNull Context context) throws Throwable {
        super(context);
    }

    public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBMyActivity> {

        public Params(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getIconImageResId() {
            return 2131231145;
        }
    }
}
