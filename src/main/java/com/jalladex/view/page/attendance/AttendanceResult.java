/*
 * Immutable outcome of one attendance attempt made by QR scan or deep link. The constructor turns
 * the reply code, reply message and returned attendance object into a success flag, a localized
 * message, an icon, an analytics action and a numeric source type. A 403 reply is checked first
 * and chooses a message from the reply text. Otherwise the object's type decides the branch: a
 * campus service provider scan, a user event or an event. When the scan's health pass state is 1
 * through 4, the result also gets an action that opens the health pass page.
 */
package com.jalladex.view.page.attendance;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.QrScanResultPage.ResultAction;
import com.jalladex.view.page.health.HealthPassPage;
import com.readyeducation.vistacollege.R;

public final class AttendanceResult {
    /**
     * True whenever no error string resource was chosen. This includes a scan whose campus pass
     * check failed.
     */
    public final boolean succeeded;
    @NonNull
    public final String message;
    /**
     * DEEP_LINK maps to ATTENDANCE_DEEP_LINK, and every other method maps to ATTENDANCE_QR_SCAN.
     */
    @NonNull
    public final AnalyticsAction analyticsContext;
    @DrawableRes
    public final int iconRes;
    /**
     * Null unless the scan branch saw a health pass state of 1, 2, 3 or 4.
     */
    @Nullable
    public final ResultAction campusPassAction;
    /**
     * 1 for a scan with a check-in, 2 for a user event and 0 for an event. It is null on every
     * error path.
     */
    @Nullable
    public final Integer sourceType;

    /**
     * Each branch sets either messageRes or messageParams, so the message can always be resolved.
     * For example, a 403 reply with "attend verification - checked in" gives the
     * already-checked-in message, succeeded false, the failed icon and no campus pass action.
     */
    public AttendanceResult(@NonNull MainViewController mainView, @NonNull AttendanceMethod attendanceMethod, @Nullable Object attendance,
                             int replyCode, String replyMessage) {
        Context context = mainView.getController().getActivity();

        boolean isSuccess = false;
        boolean refreshResults = false;
        boolean addHealthCheckAction = false;
        Integer messageRes = null;
        NonNullPair<Integer, String> messageParams;
        Integer sourceType = null;

        // A 403 takes priority over the attendance object, which is ignored in that case.
        if (replyCode == 403) {
            if ("attend verification - qr disabled".equals(replyMessage) || "attend verification - deep link disabled".equals(replyMessage)) {
                messageRes = getDisabledMessageRes(attendanceMethod);

            } else if ("attend verification - checked in".equals(replyMessage)) {
                messageRes = R.string.qr_scan_error_message_already_checked_in;

            } else if ("attend verification - checked out".equals(replyMessage)) {
                messageRes = R.string.qr_scan_error_message_already_checked_out;

            } else {
                messageRes = getGenericErrorRes(attendanceMethod);
            }

            messageParams = null;

        } else if (attendance instanceof CampusServiceProviderScan) {
            CampusServiceProviderScan scan = (CampusServiceProviderScan) attendance;
            // A scan with no recent check-in is treated as a generic error.
            UserVerifiedCheckin checkin = scan.getMostRecentCheckin();
            if (checkin == null) {
                messageRes = getGenericErrorRes(attendanceMethod);
                messageParams = null;

            } else {
                sourceType = 1;
                isSuccess = true;

                Integer healthPassState = scan.getHealthPassState();
                if (healthPassState != null) {
                    // States 1 and 2 keep the success and add the pass action. States 3 and 4 turn
                    // success off but still add the action. Any other state, or null, leaves
                    // success as it is and adds no action.
                    if (healthPassState == 1 || healthPassState == 2) {
                        addHealthCheckAction = true;

                    } else if (healthPassState == 3 || healthPassState == 4) {
                        isSuccess = false;
                        addHealthCheckAction = true;
                    }
                }

                if (isSuccess) {
                    refreshResults = true;
                    // A check_out_time_epoch of -1 means no check-out is recorded, so the check-in
                    // message is used. For example, with a provider check-in and state 1, the
                    // message is the checked-in text with provider_name, the icon is all-set and
                    // the pass action is present.
                    if (checkin.check_out_time_epoch == -1) {
                        messageParams = new NonNullPair<>(R.string.checked_in_successfully, scan.provider_name);

                    } else {
                        messageParams = new NonNullPair<>(R.string.checked_out_successfully, scan.provider_name);
                    }
                } else {
                    // A failed campus pass still records the check-in. It uses this message with
                    // an empty argument, the failed icon, and leaves messageRes null.
                    messageParams = new NonNullPair<>(R.string.scan_failed_campus_pass_message, "");
                }

                messageRes = null;
            }

        } else if (attendance instanceof UserEvent) {
            // UserEvent is tested before Event, so an object that is both takes this branch.
            sourceType = 2;

            UserEvent event = (UserEvent) attendance;
            refreshResults = true;
            if (event.check_out_time_epoch == -1) {
                messageParams = new NonNullPair<>(R.string.checked_in_successfully, event.title);

            } else {
                messageParams = new NonNullPair<>(R.string.checked_out_successfully, event.title);
            }

        } else if (attendance instanceof Event) {
            sourceType = 0;

            Event event = (Event) attendance;
            refreshResults = true;
            if (event.check_out_time_epoch == -1) {
                messageParams = new NonNullPair<>(R.string.checked_in_successfully, event.title);

            } else {
                messageParams = new NonNullPair<>(R.string.checked_out_successfully, event.title);
            }

        } else {
            // A null attendance or any unrecognised type ends up here.
            messageRes = getGenericErrorRes(attendanceMethod);
            messageParams = null;
        }

        this.analyticsContext = attendanceMethod == AttendanceEntryInterface.AttendanceMethod.DEEP_LINK
                ? AnalyticsAction.ATTENDANCE_DEEP_LINK : AnalyticsAction.ATTENDANCE_QR_SCAN;
        this.sourceType = sourceType;
        // a recorded check-in counts as processed even when the campus pass check failed
        this.succeeded = messageRes == null;
        // The all-set icon appears only for a check-in or check-out that went through. A failed
        // campus pass gets the failed icon even though succeeded is true.
        this.iconRes = refreshResults ? R.drawable.ic_all_set : R.drawable.ic_failed;
        this.message = messageParams == null ? context.getString(messageRes)
                : context.getString(messageParams.getFirst(), messageParams.getSecond());

        // Tapping the action replaces the top page with the health pass page and then runs the
        // default action.
        if (addHealthCheckAction) {
            campusPassAction = new ResultAction(R.string.action_view_campus_pass, new ClickAction(AnalyticsAction.VIEW_HEALTH_PASS) {

                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    mainView.replaceTopPage(new HealthPassPage(mainView));

                    actionCallback.performDefault();
                }
            });

        } else campusPassAction = null;
    }

    /**
     * QR_USER gets the QR retry message, and any other method gets the generic link message.
     */
    @StringRes
    private static int getGenericErrorRes(@NonNull AttendanceMethod attendanceMethod) {
        if (attendanceMethod == AttendanceEntryInterface.AttendanceMethod.QR_USER)
            return R.string.could_not_process_qr_code_please_try_again;

        return R.string.attendance_error_message_link_generic;
    }

    /**
     * QR_USER gets the QR-disabled message, and any other method gets the link-disabled message.
     */
    @StringRes
    private static int getDisabledMessageRes(@NonNull AttendanceMethod attendanceMethod) {
        if (attendanceMethod == AttendanceEntryInterface.AttendanceMethod.QR_USER)
            return R.string.qr_scan_error_message_qr_disabled;

        return R.string.attendance_error_message_link_disabled;
    }
}
