/*
 * Displays a plain horizontal divider whose look comes entirely from its layout resource; its
 * Params carry nothing of their own.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils.ImportantForAccessibility;
import com.readyeducation.vistacollege.R;

public class UIBHorizontalSeparator extends AbstractUIB<UIBHorizontalSeparator.Params> {

    public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator> {

        public Params(@NonNull Context context) {
            super(context);
        }

    }

    UIBHorizontalSeparator(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {}

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_horizontal_separator;
    }

    @Override protected void initView(View inflatedView) {
        // The divider is marked not important for accessibility, so screen readers skip it instead
        // of announcing an empty element.
        AccessibilityUtils.setImportance(inflatedView, ImportantForAccessibility.NO);
    }

}
