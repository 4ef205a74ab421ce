/*
 * Builds the flat row list that AbstractAttendanceSummaryPage shows. It creates an event
 * attendance section from the unified logs and one section for each service provider that has
 * check-ins. A section total is inserted right after a section's header when any of its entries
 * has a duration. A grand total is placed first when any section has one.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

abstract class AttendanceSummaryDataPage extends AbstractAttendanceSummaryPage {

    AttendanceSummaryDataPage(@NonNull MainViewController mainView) {
        super(mainView);
    }

    /**
     * Section totals are added as int and so boxed to Integer, while the grand total is a long and
     * boxed to Long. The adapter relies on that type difference. For example, two logs of 30 and
     * 45 minutes give [75L, header, 75, log1, log2].
     */
    NonNullPair<String, List<Object>> buildSummary(@NonNull String title, @NonNull List<UnifiedAttendanceLog> unifiedLog,
                                                   @NonNull List<CampusServiceProvider> checkins) {
        List<Object> data = new ArrayList<>();
        boolean hasVisibleDuration = false;
        long totalMinutesSpent = 0;

        // An empty log list adds no header and no total.
        if (!unifiedLog.isEmpty()) {
            data.add(controller.getActivity().getString(R.string.event_attendance));

            // The index is recorded right after the header, so inserting here places the total
            // between the header and its entries.
            int attendanceTotalPos = data.size();
            int attendanceMinutesSpent = 0;
            boolean attendanceHasVisibleDuration = false;

            for (UnifiedAttendanceLog attendance : unifiedLog) {
                if (UIBAttendanceTimeSpent.hasAttendanceDuration(attendance)) {
                    attendanceMinutesSpent += UIBAttendanceTimeSpent.calculateEntryAttendedTime(attendance);
                    attendanceHasVisibleDuration = true;
                }

                data.add(attendance);
            }

            if (attendanceHasVisibleDuration) {
                data.add(attendanceTotalPos, attendanceMinutesSpent);

                hasVisibleDuration = true;
                totalMinutesSpent += attendanceMinutesSpent;
            }
        }

        for (CampusServiceProvider checkin : checkins) {
            // A provider with no check-ins is skipped entirely, and no header is added for it.
            if (checkin.user_verified_checkins.isEmpty()) continue;

            data.add(controller.getActivity().getString(R.string.attendance_for_x, checkin.provider_name));

            int checkinTotalPos = data.size();
            int checkinMinutesSpent = 0;
            boolean checkinHasVisibleDuration = false;

            for (UserVerifiedCheckin checkinAttendance : checkin.user_verified_checkins) {
                data.add(checkinAttendance);

                if (UIBAttendanceTimeSpent.hasAttendanceDuration(checkinAttendance)) {
                    checkinMinutesSpent += UIBAttendanceTimeSpent.calculateEntryAttendedTime(checkinAttendance);
                    checkinHasVisibleDuration = true;
                }
            }

            if (checkinHasVisibleDuration) {
                // Only entries with a visible duration count toward this sum. A section whose
                // entries all lack one gets no total row.
                data.add(checkinTotalPos, checkinMinutesSpent);

                hasVisibleDuration = true;
                totalMinutesSpent += checkinMinutesSpent;
            }
        }

        if (hasVisibleDuration) {
            // Added at index 0 after all sections are built, so it sits above every header.
            data.add(0, totalMinutesSpent);
        }

        return new NonNullPair<>(title, data);
    }
}
