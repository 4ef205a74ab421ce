package com.jalladex.view.page.event.edit;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Personal events (issue 19, job 2): create from the schedule, see it, edit it, delete it; an empty title is refused */
public class UserEventTest extends AppHarness {

    @Test
    public void createsShowsEditsAndDeletesAnEvent() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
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
}
