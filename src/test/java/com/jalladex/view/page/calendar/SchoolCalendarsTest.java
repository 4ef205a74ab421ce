package com.jalladex.view.page.calendar;

import android.view.View;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** School calendars (issue 19, job 4): the schedule drawer's "Add" lists the school's academic calendars; subscribing to one puts its events in the week */
public class SchoolCalendarsTest extends AppHarness {

    /**
     * Shared setup: signed in, on the timetable, drawer open. The screenshot draws frames so the
     * drawer's rows are laid out before anything is tapped.
     */
    private void openScheduleDrawer() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        tap(R.id.header_drawer_button);
        screenshot("target/calendars-drawer.png"); // the drawer slides in as frames are drawn
    }

    @Test
    public void listsTheAcademicCalendars() throws Exception {
        openScheduleDrawer();
        // The section title's parent row holds its action button, which is clicked directly rather
        // than found by text.
        View title = (View) find(activity.getString(R.string.school_calendars)).getParent();
        title.findViewById(R.id.component_simple_list_element_title_action_button).performClick();
        // Lets the click's work run before the list is searched.
        settle();
        tap(activity.getString(R.string.academic_calendar));
        find("Academic Calendar 2026-27");
        find("Term dates, holidays and exam periods");
        assertFalse(texts().contains("My To-Dos")); // a personal calendar, not a school one
    }

    @Test
    public void subscribesToACalendarWhoseEventsThenShow() throws Exception {
        openScheduleDrawer();
        tapIn(activity.getString(R.string.school_calendars), "Add");
        tap(activity.getString(R.string.orientation_calendar));
        tap("New Student Orientation");
        find("Campus tour for new students"); // the calendar's events, on its details page
        tap(activity.getString(R.string.add_to_calendar));
        // The subscription must reach the server as is_subscribed on record 12401; get() throws if
        // that record is missing.
        assertTrue(server.collection("user_calendar").stream().filter(c -> c.optInt("id") == 12401).findFirst().get().optBoolean("is_subscribed"));
        // Once subscribed, the add button is gone.
        assertFalse(texts().contains(activity.getString(R.string.add_to_calendar)));

        openGuideTile("Timetable");
        String day = LocalDate.now().plusDays(4).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)); // the data's Dec 15: its today is Dec 11
        String next = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US));
        // Scrolling to the following day's header puts both headers and the rows between them in
        // texts().
        scrollTo(next);
        List<String> shown = texts();
        // The event must sit between its day's header and the next one; a missing header gives
        // indexOf -1 and subList throws.
        assertTrue(shown.toString(), shown.subList(shown.indexOf(day), shown.indexOf(next)).contains("Campus tour for new students"));
    }
}
