package com.jalladex.view.page.calendar;

import android.view.View;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** School calendars (issue 19, job 4): the schedule drawer's "Add" lists the school's academic calendars */
public class SchoolCalendarsTest extends AppHarness {

    @Test
    public void listsTheAcademicCalendars() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        tap(R.id.header_drawer_button);
        screenshot("target/calendars-drawer.png"); // the drawer slides in as frames are drawn
        View title = (View) find(activity.getString(R.string.school_calendars)).getParent();
        title.findViewById(R.id.component_simple_list_element_title_action_button).performClick();
        settle();
        tap(activity.getString(R.string.academic_calendar));
        find("Academic Calendar 2026-27");
        find("Term dates, holidays and exam periods");
        assertFalse(texts().contains("My To-Dos")); // a personal calendar, not a school one
    }
}
