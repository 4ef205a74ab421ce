package com.jalladex.view.page.schedule;

import android.view.View;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertFalse;

/** My schedule (issue 19, job 1): the week's classes and events, the next week, the drawer's calendar choice */
public class ScheduleTest extends AppHarness {

    /**
     * Every test starts from the same data file and account. It waits on a class title because the
     * week is filled in only after the page opens.
     */
    private void openTheWeek() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        waitFor("College Algebra"); // a class of MATH 101 (the week is worked out in the background)
    }

    @Test
    public void showsTheWeekMovesOnAndHidesACalendar() throws Exception {
        openTheWeek();
        find("MATH 101 Problem Set 5");
        find("Last day of classes"); // the academic calendar's

        tap(R.id.header_drawer_button);
        screenshot("target/schedule-drawer.png"); // the drawer slides in as frames are drawn
        // The box is looked up within the row that holds the label, because every row's checkbox
        // carries the same id.
        View row = (View) find("Academic Calendar 2026-27").getParent();
        row.findViewById(R.id.component_schedule_drawer_list_element_checkbox).performClick();
        tap(R.id.header_drawer_button);
        find("College Algebra");
        // College Algebra is still found, so unticking the academic calendar hid only that
        // calendar's events.
        assertFalse(texts().contains("Last day of classes"));
        scrollTo("MATH 101 Final Exam"); // next week
        find(LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US))); // the data's Dec 16: its today is Dec 11
    }

    @Test
    public void hidesAndShowsATermCalendarByItsBox() throws Exception {
        openTheWeek();
        tap(R.id.header_drawer_button);
        screenshot("target/schedule-drawer-terms.png"); // the drawer slides in as frames are drawn
        View box = ((View) find("My Courses").getParent()).findViewById(R.id.component_schedule_drawer_list_element_checkbox);
        box.performClick(); // unticked: the term's classes are hidden
        // Let the hide take effect before checking. Otherwise the class title would still be on
        // screen.
        settle();
        assertFalse(texts().contains("College Algebra"));
        // Ticking the box again brings the term's classes back, but not at once, hence the wait.
        box.performClick();
        waitFor("College Algebra");
    }
}
