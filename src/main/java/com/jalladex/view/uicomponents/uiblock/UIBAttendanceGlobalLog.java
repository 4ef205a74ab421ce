/*
 * Shows one row of the global attendance log: an optional header separator, a thumbnail, the
 * related object's title and parent name, the time range, and the user's rating and feedback.
 * Params are not used; all content comes from setAttendanceData, which relies on the views bound
 * in initView. getTimesOfDayString is also used by UIBAttendanceEntry for events.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public class UIBAttendanceGlobalLog extends AbstractUIB<UIBAttendanceGlobalLog.Params> {

    public static final class Params extends AbstractUIBParams<UIBAttendanceGlobalLog> {

        public Params(@NonNull Context context) {
            super(context);
        }

    }

    private TextView headerSeparatorTextView;
    private UIBVThumbImage avatarImageView;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView timeTextView;
    private RETintableRatingBar ratingBar;
    private TextView ratingTextView;

    UIBAttendanceGlobalLog(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        //not used
    }

    @NonNull
    static String getTimesOfDayString(@NonNull Context context, long check_in_time_epoch, long check_out_time_epoch) {
        return check_out_time_epoch == -1
                ? RETimeFormatter.timeOfDayToString(
                context,
                RETimeFormatter.Moment.fromEpochSeconds(check_in_time_epoch)
        )
                : RETimeFormatter.timeWithDurationToString(
                context,
                RETimeFormatter.Moment.fromEpochSeconds(check_in_time_epoch),
                RETimeFormatter.Moment.fromEpochSeconds(check_out_time_epoch)
        );
    }

    private void setRating(@Nullable Integer rating) {
        // Same rule as the feedback block: null or -1 hides the bar, and any other value is a
        // percentage.
        if (rating == null || rating == -1) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRatingPercent(rating);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_attendance_global_log;
    }

    @Override
    protected void initView(View view) {
        headerSeparatorTextView = view.findViewById(R.id.component_ui_block_attendance_global_separator_textview);
        avatarImageView = view.findViewById(R.id.component_ui_block_attendance_global_thumb_image);
        titleTextView = view.findViewById(R.id.component_ui_block_attendance_global_title_textview);
        subtitleTextView = view.findViewById(R.id.component_ui_block_attendance_global_subtitle_textview);
        timeTextView = view.findViewById(R.id.component_ui_block_attendance_global_time_textview);
        ratingBar = view.findViewById(R.id.component_ui_block_attendance_global_log_rating_bar);
        ratingTextView = view.findViewById(R.id.component_ui_block_attendance_global_log_textview);
    }

    public void setAttendanceData(@Nullable String headerSeparatorText, @NonNull UnifiedAttendanceLog attendanceLog) {
        // The header text is nullable so callers can leave it out for a given row.
        setTextViewTextWithVisibily(headerSeparatorTextView, headerSeparatorText);
        // related_obj is dereferenced for the thumbnail, title and parent name, so the log must
        // carry a related object.
        avatarImageView.setParams(
                new UIBThumbImage.Params(context)
                        .setImage(new ImageLoader.ImageSource(attendanceLog.related_obj.img_thumb_url))
        );
        setTextViewTextWithVisibily(titleTextView, attendanceLog.related_obj.title);
        setTextViewTextWithVisibily(subtitleTextView, attendanceLog.related_obj.parent_name);
        // Uses the log's own check-in and checkout epochs, with the same -1 rule as
        // getTimesOfDayString.
        setTextViewTextWithVisibily(timeTextView, getTimesOfDayString(context, attendanceLog.checkin_epoch, attendanceLog.checkout_epoch));
        // The rating and feedback are shown as stored on the log, with no event-end or
        // verification checks.
        setRating(attendanceLog.user_rating_percent);
        setTextViewTextWithVisibily(ratingTextView, attendanceLog.user_feedback_text);
    }

}
