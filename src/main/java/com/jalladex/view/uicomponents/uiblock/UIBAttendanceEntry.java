/*
 * Shows one attendance entry with a title, subtitle and side text, plus the rating and feedback
 * text inherited from the feedback block. It reuses the feedback block's binding by returning its
 * own view ids from the id hooks, then binds its three extra text views. setAttendanceData picks
 * which texts to show from the entry's concrete type and always finishes with the rating and
 * feedback text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public class UIBAttendanceEntry extends UIBAttendanceFeedback {

    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView sideTextView;

    UIBAttendanceEntry(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected int getFeedbackTextViewLayoutResId() {
        return R.id.component_ui_block_attendance_entry_textview;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_attendance_entry;
    }

    @Override
    protected int getRatingBarLayoutResId() {
        return R.id.component_ui_block_attendance_entry_rating_bar;
    }

    @Override
    protected void initView(View view) {
        // Called first so the parent binds the rating bar and feedback text through the ids
        // overridden above.
        super.initView(view);
        titleTextView = view.findViewById(R.id.component_ui_block_attendance_entry_title_textview);
        subTitleTextView = view.findViewById(R.id.component_ui_block_attendance_entry_subtitle_textview);
        sideTextView = view.findViewById(R.id.component_ui_block_attendance_entry_side_textview);
    }

    public void setAttendanceData(@NonNull AttendanceEntryInterface attendanceEntry) {
        // Events show their title, an "attended" duration in long form, and the times of day on
        // the side.
        if (attendanceEntry instanceof UserEvent) {
            setTextViewTextWithVisibily(titleTextView, attendanceEntry.getTitle());
            final String attendTime = UIBAttendanceTimeSpent.getAttendanceDurationText(context, attendanceEntry.getCheckinTimeEpoch(), attendanceEntry.getCheckoutTimeEpoch(), false);
            // A null duration means there was no checkout or the checkout came before check-in, so
            // the subtitle receives null instead of a formatted string.
            if (attendTime == null) {
                setTextViewTextWithVisibily(subTitleTextView, null);
            } else {
                setTextViewTextWithVisibily(subTitleTextView, context.getString(R.string.attended_x, attendTime));
            }
            setTextViewTextWithVisibily(sideTextView, UIBAttendanceGlobalLog.getTimesOfDayString(context, attendanceEntry.getCheckinTimeEpoch(), attendanceEntry.getCheckoutTimeEpoch()));
        } else {
            if (attendanceEntry instanceof UnifiedAttendanceLog) {
                String timeStr;
                // A checkout of -1 marks no checkout, and the subtitle is then just the check-in
                // date and time. Otherwise it is the check-in date-time followed by "-" and the
                // checkout time of day.
                if (attendanceEntry.getCheckoutTimeEpoch() == -1) {
                    timeStr = "";
                } else {
                    timeStr = "-" + RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Moment.fromEpochSeconds(attendanceEntry.getCheckoutTimeEpoch()));
                }
                setTextViewTextWithVisibily(titleTextView, attendanceEntry.getTitle());
                setTextViewTextWithVisibily(subTitleTextView, RETimeFormatter.dateTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(attendanceEntry.getCheckinTimeEpoch()), false) + timeStr);
            } else {
                // Any other entry type puts the date-time range in the title and passes null for
                // the subtitle.
                String timeStr;
                if (attendanceEntry.getCheckoutTimeEpoch() == -1) {
                    timeStr = "";
                } else {
                    timeStr = "-" + RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Moment.fromEpochSeconds(attendanceEntry.getCheckoutTimeEpoch()));
                }
                setTextViewTextWithVisibily(titleTextView, RETimeFormatter.dateTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(attendanceEntry.getCheckinTimeEpoch()), false) + timeStr);
                setTextViewTextWithVisibily(subTitleTextView, null);
            }
            // Both non-event branches show the abbreviated duration on the side, or null when
            // there is no duration.
            setTextViewTextWithVisibily(sideTextView, UIBAttendanceTimeSpent.getAttendanceDurationText(context, attendanceEntry.getCheckinTimeEpoch(), attendanceEntry.getCheckoutTimeEpoch(), true));
        }
        // A rating of null or -1 hides the rating bar, and empty feedback text hides its text
        // view.
        setMyRating(attendanceEntry.getUserFeedbackRatingPercent());
        setMyRatingText(attendanceEntry.getUserFeedbackText());

    }

}
