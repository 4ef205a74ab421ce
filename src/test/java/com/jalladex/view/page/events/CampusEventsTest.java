package com.jalladex.view.page.events;

import com.jalladex.AppHarness;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: campus events — the events link lists the school's events, one opens, and the user adds it to the schedule (going). */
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
        JSONObject added = server.collection("user_event").get(server.collection("user_event").size() - 1);
        assertEquals(523, added.getInt("extra_id"));
        assertEquals("Robot Build Night", added.getString("title"));
        assertTrue(texts().toString(), !texts().contains("Add to calendar"));
    }
}
