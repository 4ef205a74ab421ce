/*
 * Shows a class's enrollment start and end dates in two text views. Blank dates are turned into
 * null when they are set on Params. applyParams hides the whole block when both dates are null,
 * and otherwise writes both values.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class UIBEnrollmentClassDates extends AbstractUIB<UIBEnrollmentClassDates.Params> {
    
    private TextView startDateView;
    private TextView endDateView;
    
    UIBEnrollmentClassDates(@NonNull Context context) throws Throwable {super(context);}
    
    public static final class Params extends AbstractUIBParams<UIBEnrollmentClassDates> {
        /**
         * Never blank once set through the setters: a blank input is stored as null, so null is
         * the single "no date" value.
         */
        @Nullable  private String  startDate;
        @Nullable  private String  endDate;
    
        public Params(@NonNull Context context) {
            super(context);
        }
    
        /**
         * For example, "  " or "" becomes null, while "Sep 5" is kept as it is; both setters are
         * package-private.
         */
        UIBEnrollmentClassDates.Params setEndDate  (@Nullable String  date) { endDate   = CommonUtils.isBlank(date) ? null : date; return this;}
        UIBEnrollmentClassDates.Params setStartDate(@Nullable String  date) { startDate = CommonUtils.isBlank(date) ? null : date; return this;}
    }
    
    @Override
     protected void initView(View inflatedView) {
        startDateView = inflatedView.findViewById(R.id.enrollment_start_date_value);
        endDateView   = inflatedView.findViewById(R.id.enrollment_end_date_value);
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_enrollment_class_dates;
    }
    
    @Override
    protected void applyParams(@NonNull UIBEnrollmentClassDates.Params params) {
        super.applyParams(params);
        
        // Hides the inflated view itself, not just the text views, so the block takes no space.
        if (params.startDate == null && params.endDate == null) {
            getInflatedView().setVisibility(View.GONE);
        } else {
            // If only one date is present, the other view gets setText(null), which shows empty
            // text.
            startDateView.setText(params.startDate);
            endDateView.  setText(params.endDate);
        }
    }
}
