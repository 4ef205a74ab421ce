/*
 * Shows the user's own rating and feedback text for an attended event. locallySetAttendanceDataRun
 * decides whether the block is visible at all: it shows only after the event has ended, with event
 * attendance enabled, a positive rating scale, a QR or deep-link verification method, and a
 * verified attendance. In that state an unrated attendance (-1) triggers the edit-rating action
 * once per block instance. The view ids come from overridable hooks, so subclasses can bind the
 * same fields in other layouts.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class UIBAttendanceFeedback extends AbstractUIB<UIBAttendanceFeedback.Params> implements AbstractUIBAttendance {

    public static final class Params extends AbstractUIBParams<UIBAttendanceFeedback> {

        public Params(@NonNull Context context) {
            super(context);
        }

    }

    private RETintableRatingBar feedbackRatingBar;
    private TextView feedbackTextView;

    /**
     * Set once the automatic rating prompt has run and never cleared, so the prompt fires at most
     * once per instance.
     */
    private boolean autoAssessmentPromptDone;

    UIBAttendanceFeedback(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
    }


    /**
     * Package-level hook; UIBAttendanceEntry overrides it and the rating-bar hook to bind its own
     * layout.
     */
    int getFeedbackTextViewLayoutResId() {
        return R.id.component_ui_block_attendance_feedback_textview;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_attendance_feedback;
    }

    int getRatingBarLayoutResId() {
        return R.id.component_ui_block_attendance_feedback_rating_bar;
    }

    @Override
    protected void initView(View view) {
        feedbackRatingBar = view.findViewById(getRatingBarLayoutResId());
        feedbackTextView = view.findViewById(getFeedbackTextViewLayoutResId());
    }

    @Override
    public void locallySetAttendanceDataRun(@NonNull EventAttendanceController attendanceData) {
        // Only QR_HOST, QR_USER and DEEP_LINK count as verification methods, and a rating scale
        // maximum of 0 or less also disables ratings.
        final boolean hasVerificationMethod = attendanceData.controller.getUserSession().getSectionModel().isEventAttendanceEnabled() && attendanceData.rating_scale_maximum > 0 &&
                (attendanceData.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.QR_HOST.intCode) ||
                        attendanceData.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.QR_USER.intCode) ||
                        attendanceData.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.DEEP_LINK.intCode)
                );

        final Integer user_rating_percent;
        if ((System.currentTimeMillis() > attendanceData.eventEndTimeMillis)
                && hasVerificationMethod
                && Boolean.TRUE.equals(attendanceData.user_attend_verified)) {
            user_rating_percent = attendanceData.user_rating_percent;

            if (attendanceData.user_rating_percent == -1 && !autoAssessmentPromptDone) {
                autoAssessmentPromptDone = true;
                attendanceData.editMyRatingActionRunnable.run();
            }
        } else {
            user_rating_percent = null;
        }

        // Null hides the whole block. A rating of -1 keeps the block visible but setMyRating hides
        // the bar, so only the feedback text may show.
        if ((user_rating_percent == null)) {
            getInflatedView().setVisibility(View.GONE);
            return;
        } else {
            getInflatedView().setVisibility(View.VISIBLE);
        }

        setMyRating(user_rating_percent);
        setMyRatingText(attendanceData.user_feedback_text);
    }

    void setMyRating(@Nullable Integer rating) {
        // Both null and -1 hide the bar; any other value is passed as a percentage.
        if (rating == null || rating == -1) {
            feedbackRatingBar.setVisibility(View.GONE);
        } else {
            feedbackRatingBar.setVisibility(View.VISIBLE);
            feedbackRatingBar.setRatingPercent(rating);
        }
    }

    void setMyRatingText(String userFeedbackText) {
        if (CommonUtils.isEmpty(userFeedbackText)) {
            feedbackTextView.setVisibility(View.GONE);
        } else {
            feedbackTextView.setVisibility(View.VISIBLE);
            feedbackTextView.setText(userFeedbackText);
        }
    }

}
