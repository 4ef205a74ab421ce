/*
 * Signs in and opens the Jobs tile, then checks the listing and one job's details by their visible
 * texts. It then taps the contact email and reads the intent the activity started. Each step needs
 * the page the previous tap opened.
 */
package com.jalladex.view.page.job;

import android.content.Intent;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse jobs: the Jobs tile lists job listings (JobListingPage, first page); a job opens JobDetailsPage, whose email starts the mail app */
public class JobsTest extends AppHarness {

    @Test
    public void listsJobsOpensOneAndAppliesByEmail() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        // The tile lies below the first screen, so it is scrolled into view before the tap.
        scrollTo("Jobs");
        tap("Jobs");
        List<String> list = texts();
        assertTrue(list.toString(), list.contains("Math Tutor") && list.contains("Software Intern"));
        tap("Library Assistant");
        List<String> details = texts();
        assertTrue(details.toString(), details.contains("Main Library") && details.contains("Send your CV to the email below."));
        tap("jobs@vista.edu");
        // getNextStartedActivity returns the intent the email tap launched; a send action with the
        // address as first recipient proves the mail path.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("jobs@vista.edu", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
