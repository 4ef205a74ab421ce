/*
 * Reuses the time-spent duration logic unchanged and only swaps the layout and text view id, so
 * the same formatting rules apply to a total-time layout.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBAttendanceTotalTimeSpent extends UIBAttendanceTimeSpent {

    UIBAttendanceTotalTimeSpent(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected int getContentTextViewId() {
        return R.id.component_ui_block_attendance_total_time_spent_textview;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_attendance_total_time_spent;
    }

}
