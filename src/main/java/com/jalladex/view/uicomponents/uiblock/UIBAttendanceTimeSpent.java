/*
 * Shows how long an attendance lasted as localized text, and holds the static duration helpers
 * that other attendance blocks share. A duration exists only when the checkout is not -1 and not
 * before check-in. The time is cut down to whole minutes and rendered as hours, minutes or both
 * through plural resources, in long or abbreviated form. locallySetAttendanceDataRun feeds the
 * check-in and checkout epochs of the attendance data into that text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.readyeducation.vistacollege.R;

public class UIBAttendanceTimeSpent extends AbstractUIBText<UIBAttendanceTimeSpent.Params> implements AbstractUIBAttendance {

    public static final class Params extends AbstractUIBText.Params<UIBAttendanceTimeSpent> {

        public Params(@NonNull Context context) {
            super(context);
        }

    }

    UIBAttendanceTimeSpent(@NonNull Context context) throws Throwable {
        super(context);
    }


    private static long calculateEntryAttendedTime(long checkinTimeEpoch, long checkoutTimeEpoch) {
        // Drops leftover seconds: 3725 s becomes 3720 s, which is 62 whole minutes still expressed
        // in seconds.
        return (checkoutTimeEpoch - checkinTimeEpoch) / 60L * 60L;
    }

    /**
     * Returns 0 both for a null entry and for an entry without a valid duration.
     */
    public static long calculateEntryAttendedTime(@Nullable AttendanceEntryInterface entry) {
        if (entry == null) {
            return 0;
        }
        if (!hasAttendanceDuration(entry)) {
            return 0;
        }

        return calculateEntryAttendedTime(entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch());
    }

    @Nullable
    static String getAttendanceDurationText(@NonNull Context context, long checkinTimeEpoch, long checkoutTimeEpoch, boolean shortText) {
        if (!hasAttendanceDuration(checkinTimeEpoch, checkoutTimeEpoch)) {
            return null;
        }

        // Example: 3725 s gives 62 minutes, which is 1 hour and 2 minutes, so both plural strings
        // are joined with a space.
        final int minutes_spent = (int) Math.floor((double) calculateEntryAttendedTime(checkinTimeEpoch, checkoutTimeEpoch) / 60);
        final int hours = minutes_spent / 60;
        final int min = minutes_spent % 60;

        if (hours == 0) {
            // Under one minute, for example 45 s, min is 0, so the text is "< " plus the
            // one-minute string.
            if (min == 0) {
                return "< " + context.getResources().getQuantityString(getMinutesPluralResId(shortText), 1, 1);
            }
            return context.getResources().getQuantityString(getMinutesPluralResId(shortText), min, min);
        }

        // Whole hours, for example 7200 s, show only the hours string.
        if (min == 0) {
            return context.getResources().getQuantityString(getHoursPluralResId(shortText), hours, hours);
        }
        return context.getResources().getQuantityString(getHoursPluralResId(shortText), hours, hours) + " " + context.getResources().getQuantityString(getMinutesPluralResId(shortText), min, min);
    }

    private static int getHoursPluralResId(boolean shortText) {
        return shortText ? R.plurals.attendance_time_x_hours_abreviated : R.plurals.attendance_time_x_hours;
    }

    private static int getMinutesPluralResId(boolean shortText) {
        return shortText ? R.plurals.attendance_time_x_minutes_abreviated : R.plurals.attendance_time_x_minutes;
    }

    private static boolean hasAttendanceDuration(long checkinTimeEpoch, long checkoutTimeEpoch) {
        // A zero-length attendance counts as a duration and is rendered by the "< " case.
        return checkoutTimeEpoch != -1 && checkoutTimeEpoch >= checkinTimeEpoch;
    }

    public static boolean hasAttendanceDuration(@Nullable AttendanceEntryInterface entry) {
        if (entry == null) {
            return false;
        }

        return hasAttendanceDuration(entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch());
    }

    @Override
    protected int getContentTextViewId() {
        return R.id.component_ui_block_attendance_time_spent_textview;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_attendance_time_spent;
    }

    public void locallySetAttendanceDataRun(long checkinTimeEpoch, long checkoutTimeEpoch) {
        // A null text from a missing duration is passed straight to setText.
        setText(getAttendanceDurationText(context, checkinTimeEpoch, checkoutTimeEpoch, false));
    }

    @Override
    public void locallySetAttendanceDataRun(@NonNull EventAttendanceController attendanceData) {
        locallySetAttendanceDataRun(attendanceData.check_in_time_epoch, attendanceData.check_out_time_epoch);
    }

}
