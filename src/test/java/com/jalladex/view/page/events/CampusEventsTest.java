package com.jalladex.view.page.events;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: campus events — the events link lists the school's events, one opens, and the user adds it to the schedule (going); issue 31: the details' more button removes it again. */
public class CampusEventsTest extends AppHarness {

    @Test
    public void listsEventsAndAddsOneToTheSchedule() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("What's on at Vista this week");
        waitFor("Robot Build Night");
        assertTrue(texts().containsAll(java.util.Arrays.asList("Winter Formal", "Photo Walk: Lakeside", "Finals De-Stress Day")));
        tap("Robot Build Night");
        waitFor("Robotics Society");
        assertTrue(texts().toString(), texts().contains("Pizza and soldering."));
        tap("Add to calendar");
        // The last record is taken, which relies on the add being appended to the collection.
        JSONObject added = server.collection("user_event").get(server.collection("user_event").size() - 1);
        assertEquals(523, added.getInt("extra_id"));
        assertEquals("Robot Build Night", added.getString("title"));
        // The button goes away once the event is on the schedule.
        assertTrue(texts().toString(), !texts().contains("Add to calendar"));
    }

    @Test
    public void removesAnEventFromTheScheduleThroughItsMoreButton() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("What's on at Vista this week");
        waitFor("Robot Build Night");
        tap("Robot Build Night");
        waitFor("Add to calendar");
        tap("Add to calendar");
        // Exactly one is expected, so an add that posts twice fails here.
        assertEquals(1, scheduled(523));
        tap("\u22ee"); // the header's more button
        find(activity.getString(R.string.remove_from_schedule_question));
        // The dialog shows its button text in capitals.
        tap(activity.getString(R.string.yes).toUpperCase());
        assertEquals(0, scheduled(523));
        find("Add to calendar");
    }

    /** the user's events in the stand-in that stand for this campus event */
    private int scheduled(int eventId) {
        int n = 0;
        // optInt gives 0 for a record without extra_id, so such records are never counted for a
        // nonzero event id.
        for (JSONObject e : server.collection("user_event")) if (e.optInt("extra_id") == eventId) n++;
        return n;
    }
}
