/*
 * A text label block for class detail screens, built on AbstractUIBText; it supplies only its own
 * layout and the id of the text view inside that layout.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBEnrollmentClassDetailLabel extends AbstractUIBText {
    
    /**
     * Adds nothing to the base text Params; the subclass exists only to tie the Params to this
     * block's type.
     */
    public static final class Params extends AbstractUIBText.Params<UIBEnrollmentClassDetailLabel> {
    
        public Params(@NonNull Context context) {
            super(context);
        }
    }
    
    UIBEnrollmentClassDetailLabel(@NonNull Context context) throws Throwable {super(context);}
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_enrollment_class_detail_label;
    }
    
    /**
     * Must name a view inside the layout returned by getLayoutResId.
     */
    @Override
    protected int getContentTextViewId() {
        return R.id.component_ui_block_enrollment_class_detail_label_text;
    }
}
