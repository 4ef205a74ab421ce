/*
 * Opens My Activities from the campus guide and follows items to their attendance summaries,
 * checking the texts shown, including the time spent. After each navigation, a test waits for one
 * text to appear before asserting on all texts at once.
 */
package com.jalladex.view.page.attendance;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Issue 21 job 3: the attendance summaries (a service's, a calendar's, a club's), with the time spent. */
public class AttendanceSummaryTest extends AppHarness {

    @Test
    public void showsTheTimeSpentAtAServiceAndInACalendar() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Activities");
        waitFor("Writing Centre tutor");
        tap("Writing Centre tutor");
        waitFor("Attendance for Writing Centre tutor");
        // containsAll checks the whole set at once, and the message prints every visible text when
        // one of them is missing.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Writing Centre", "30 minutes", "30m", "Very helpful")));
        back();
        tap("Study skills workshop"); // a calendar's event: that calendar's summary
        waitFor("Academic Calendar 2026-27");
        // The duration appears both on its own and in the Attended line, so both strings are
        // required.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("1 hour 30 minutes", "Attended 1 hour 30 minutes", "Study skills workshop")));
    }

    @Test
    public void showsTheTimeSpentAtAClubsEvents() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Activities");
        waitFor("Photo Walk: Lakeside");
        tap("Photo Walk: Lakeside");
        tap("Vista Photography Club"); // the event's host
        // The club page's info button leads to the My activity row that is tapped next.
        tap(R.id.subpage_store_header_button_info);
        tap(activity.getString(R.string.my_activity));
        waitFor(activity.getString(R.string.event_attendance));
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Vista Photography Club", "2 hours", "2h", "Photo Walk: Lakeside")));
    }
}
