package com.jalladex.view.page.event.edit;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Personal events (issue 19, job 2): create from the schedule, see it, edit it, delete it; an empty title is refused;
 * an event repeated every week (RecurringTimePage); a new term (SemesterEditPage from the schedule drawer);
 * an end before the start is refused (the event's times keep their order, a repetition can't end before the event)
 */
public class UserEventTest extends AppHarness {

    private void openSchedule() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
    }

    @Test
    public void createsShowsEditsAndDeletesAnEvent() throws Exception {
        openSchedule();
        int before = server.collection("user_event").size();
        tap(R.id.component_fab_menu_overlay_add_button);
        tap(activity.getString(R.string.new_event));
        tap(R.id.header_validate_button);
        find(activity.getString(R.string.title_cannot_be_empty));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(before, server.collection("user_event").size());

        type(R.id.subpage_user_event_title_edittext, "Study group");
        tap(R.id.header_validate_button);
        JSONObject posted = server.collection("user_event").get(before);
        assertEquals("Study group", posted.getString("title"));
        assertEquals(3600, posted.getInt("alert_time")); // the reminder: 1 hour before

        tap("Study group"); // in the week
        find("1 hour before");
        tap(R.id.header_edit_button);
        type(R.id.subpage_user_event_title_edittext, "Study group for MATH 101");
        tap(R.id.header_validate_button);
        find("Study group for MATH 101");
        assertEquals("Study group for MATH 101", server.collection("user_event").get(before).getString("title"));

        tap(activity.getString(R.string.delete));
        tap(activity.getString(R.string.delete).toUpperCase()); // the confirmation
        assertEquals(before, server.collection("user_event").size());
        assertFalse(texts().contains("Study group for MATH 101"));
    }

    @Test
    public void deletesAnEventFromItsEditForm() throws Exception {
        openSchedule();
        tap("MATH 101 Problem Set 5");
        tap(R.id.header_edit_button);
        tap(R.id.subpage_user_event_delete_button);
        tap(activity.getString(R.string.delete).toUpperCase()); // the confirmation
        for (JSONObject event : server.collection("user_event")) assertFalse(event.getInt("id") == 701);
    }

    @Test
    public void repeatsAnEventEveryWeek() throws Exception {
        openSchedule();
        tap(R.id.component_fab_menu_overlay_add_button);
        tap(activity.getString(R.string.new_event));
        type(R.id.subpage_user_event_title_edittext, "Yoga");
        tap(R.id.subpage_user_event_set_recuring_button_container);
        LocalDate today = LocalDate.now(), first = today.plusDays(1); // the event starts today and repeats on tomorrow's weekday
        String weekday = first.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US).toLowerCase(Locale.US);
        tap(activity.getResources().getIdentifier("subpage_select_recurring_time_checkbox_" + weekday, "id", activity.getPackageName()));
        tap(activity.getString(R.string.done)); // the repetition's
        tap(activity.getString(R.string.done)); // the event's
        List<JSONObject> events = server.collection("user_event");
        JSONObject posted = events.get(events.size() - 1);
        assertEquals("Yoga", posted.getString("title"));
        assertEquals(first.getDayOfWeek().getValue(), posted.getJSONArray("recurring_time_info").getJSONObject(0).getInt("recurring_day_of_week")); // 1 Monday .. 7 Sunday

        tap(R.id.schedule_page_today_button); // the list may have been rebuilt at the schedule's start while the form was open
        for (LocalDate day : new LocalDate[] {today, first, first.plusWeeks(1)}) { // not on its first day, whose weekday it doesn't name; two occurrences in the weeks
            String header = day.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US));
            String next = day.plusDays(1).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US));
            scrollTo(next);
            List<String> shown = texts();
            assertEquals(shown.toString(), day != today, shown.subList(shown.indexOf(header), shown.indexOf(next)).contains("Yoga"));
        }
    }

    @Test
    public void addsATerm() throws Exception {
        openSchedule();
        tap(R.id.header_drawer_button);
        screenshot("target/term-drawer.png"); // the drawer slides in as frames are drawn
        tapIn(activity.getString(R.string.my_terms), "Add");
        type(R.id.component_semester_info_edition_name_edittext, "Spring 2027");
        tap(activity.getString(R.string.done));
        List<JSONObject> calendars = server.collection("user_calendar");
        JSONObject posted = calendars.get(calendars.size() - 1);
        assertEquals("Spring 2027", posted.getString("name"));
        assertEquals(1, posted.getInt("type"));
        find("Spring 2027"); // under My terms in the drawer
    }

    @Test
    public void refusesAnEndBeforeTheStart() throws Exception {
        openSchedule();
        tap(R.id.component_fab_menu_overlay_add_button);
        tap(activity.getString(R.string.new_event));
        find("8:00am"); // the start; the end is 9:00am
        tap(R.id.component_date_selector_end_time_button);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(6, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        find("6:00am");
        find("5:00am"); // the start moved before the end
        assertFalse(texts().contains("8:00am"));

        tap(R.id.subpage_user_event_set_recuring_button_container);
        tap(LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))); // repeat until
        DatePickerDialog until = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate before = LocalDate.now().minusDays(1);
        until.updateDate(before.getYear(), before.getMonthValue() - 1, before.getDayOfMonth());
        until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        find(activity.getString(R.string.end_time_cannot_be_before_start_time));
    }
}
