/*
 * Signs the sample user in, then polls the schedule database until that user's rows appear,
 * checking that a calendar, a course and an event were stored. Each row is turned back into its
 * resource class name plus id, so the assertion compares plain strings.
 */
package com.jalladex.controller.service.reschedule;

import com.jalladex.AppHarness;
import com.jalladex.controller.service.reschedule.model.db.ScheduleDB;
import com.jalladex.controller.service.reschedule.model.db.ScheduleEntry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Issue 12: after sign-in, the schedule built from the stand-in's calendars, courses and events lands in the schedule database */
public class ScheduleSyncTest extends AppHarness {

    @Test
    public void scheduleLandsInTheDatabaseAfterSignIn() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        List<String> rows = new ArrayList<>();
        // The rows are written in the background, so each pass settles the app and reads again, up
        // to 20 passes, stopping once at least 11 rows are read; if fewer arrive, the assertion
        // still runs on the last read.
        for (int i = 0; i < 20 && rows.size() < 11; i++) {
            settle();
            // Cleared before each read so that rows from an earlier pass are never counted twice.
            rows.clear();
            for (ScheduleEntry e : ScheduleDB.getInstance(RuntimeEnvironment.getApplication()).getDao().findByUser(101)) {
                rows.add(ScheduleEntry.ResourceTypes.toResourceClass(e.resourceType).getSimpleName() + " " + e.resourceId);
            }
        }
        assertTrue(rows.toString(), rows.contains("UserCalendar 901") && rows.contains("SchoolCourse 601") && rows.contains("UserEvent 703"));
    }
}
