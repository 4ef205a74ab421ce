package com.jalladex.view.page.calendar;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.CalendarProviderStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Link to the phone's calendar (issue 19, job 5): LinkCalendarsToSystemPage picks a calendar; SystemCalendarSync copies it into the phone's calendar */
public class LinkCalendarsTest extends AppHarness {

    @Test
    public void copiesALinkedCalendarIntoThePhonesCalendar() throws Exception {
        // the device's part: its calendar provider, and the calendar permission the user grants at the system's prompt
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Registered and granted before the app starts, so the sync finds the calendar provider
        // and may both read and write it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        tap(R.id.header_drawer_button);
        screenshot("target/link-drawer.png"); // the drawer slides in as frames are drawn
        tap(activity.getString(R.string.link_app_calendars_to_system));
        find(activity.getString(R.string.link_app_calendars_to_system)); // the page's title
        tap(R.id.subpage_tree_root_settings_onoffsettingsview); // linking on: the calendars to pick show
        assertFalse(texts().contains("New Student Orientation")); // a school calendar the user has not subscribed to
        tap("My Courses");
        // The copy happens on this refresh, so the queries below must come after it.
        openGuideTile("Timetable"); // the schedule refreshes, and the sync with it

        // Try-with-resources closes both cursors even when an assertion fails.
        try (Cursor calendar = query("calendars", "calendar_displayName = 'My Courses'");
             Cursor classes = query("events", "title = 'MATH 101' AND rrule LIKE 'FREQ=WEEKLY;%'")) {
            // Exactly one calendar of that name, so the copy is not made twice.
            assertEquals(1, calendar.getCount());
            assertEquals(3, classes.getCount()); // Monday, Wednesday and Friday, each repeated weekly
        }
    }

    /**
     * Queries a provider table by path under the registered authority; the where clause is raw
     * SQL, so text values need single quotes.
     */
    private static Cursor query(String table, String where) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, where, null, null);
    }
}
