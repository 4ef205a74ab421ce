package com.jalladex.view.page.attendance;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Issue 21 job 3: a service in My activities opens its attendance summary, with the time spent there. */
public class AttendanceSummaryTest extends AppHarness {

    @Test
    public void showsTheTimeSpentAtAService() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Activities");
        waitFor("Writing Centre tutor");
        tap("Writing Centre tutor");
        waitFor("Attendance for Writing Centre tutor");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Writing Centre", "30 minutes", "30m", "Very helpful")));
    }
}
