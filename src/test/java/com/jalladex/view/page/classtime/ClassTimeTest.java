/*
 * Adds a Tuesday class time to a course from its course info page and checks the time record the
 * app posted to the course on the local server. It then opens the timetable and looks for the
 * course under next Tuesday's heading, taking the day's slice of shown texts from that heading up
 * to the following day's.
 */
package com.jalladex.view.page.classtime;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONArray;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Class times (issue 19, job 3): a course's Course info adds a class time to a term (SelectClassTimeSubPage); it shows in the schedule */
public class ClassTimeTest extends AppHarness {

    @Test
    public void addsAClassTimeToTheSchedule() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Courses");
        tap("College Algebra");
        waitFor("Course info");
        tap("Course info");
        tap("+");
        tap("My Courses"); // the term to add the time to
        tap(R.id.subpage_select_class_time_tuesday_button);
        tap(activity.getString(R.string.done)); // 9:00-10:00am, the page's default
        // The new time is taken as the last entry of the first course's time_info array, so index
        // 0 must be the course that was opened.
        JSONArray times = server.collection("school_course").get(0).getJSONArray("time_info");
        assertEquals(2, times.getJSONObject(times.length() - 1).getInt("day_of_week")); // Tuesday, in My Courses
        assertEquals(901, times.getJSONObject(times.length() - 1).getInt("calendar_id"));

        openGuideTile("Timetable");
        // next() never returns today, so on a Tuesday it picks the week after; from Wednesday the
        // 3rd it picks Tuesday the 9th.
        LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));
        String header = tuesday.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US));
        String next = tuesday.plusDays(1).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US));
        // Scrolling to the following day's heading brings the whole Tuesday section into the shown
        // texts.
        scrollTo(next);
        List<String> day = texts().subList(texts().indexOf(header), texts().indexOf(next));
        // The time label and the course title must sit next to each other, in that order, within
        // the day's slice.
        assertTrue(day.toString(), day.contains("9:00-10:00am") && day.get(day.indexOf("9:00-10:00am") + 1).equals("College Algebra"));
    }
}
