/*
 * Opens the Campus Pass guide tile as the signed-in sample user and checks that the cleared health
 * pass and its instructions are shown.
 */
package com.jalladex.view.page.health;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Job: health — the campus pass link shows the user's health pass. */
public class HealthPassTest extends AppHarness {

    @Test
    public void showsTheHealthPass() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus Pass");
        waitFor("Cleared for campus");
        // Both the status label and the instruction text must be present at the same time.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("CLEARED",
                "Your daily health check is complete. Show this pass at building entrances.")));
    }
}
