package com.jalladex.view.page.attendance;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Job: my activities — the campus link lists what the user attended, with the time spent and the feedback given. */
public class MyActivitiesTest extends AppHarness {

    @Test
    public void listsAttendedEventsAndServices() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Activities");
        waitFor("Photo Walk: Lakeside");
        // Times are shown as a range with one am/pm suffix, for example "3:00-5:00pm".
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Vista Photography Club", "3:00-5:00pm",
                "Writing Centre tutor", "Writing Centre", "3:30-4:00pm", "Very helpful")));
    }
}
