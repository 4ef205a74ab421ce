package com.jalladex;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The start: MainActivity with the sample school shows the welcome screen over the campus guide.
 * Also the README's start command: it prints the texts on the screen and saves target/start.png.
 */
public class StartTest extends AppHarness {

    @Test
    public void showsTheWelcomeScreenOfTheSampleSchool() throws Exception {
        start("stubs/data/sample.json");
        List<String> texts = texts();
        // The start command prints the screen's texts from this line.
        System.out.println("Screen texts: " + texts);
        // The target directory must exist when the test runs.
        screenshot("target/start.png");
        assertTrue(texts.toString(), texts.contains("Vista College"));
        // Resource strings rather than literals, so the check follows the build's texts.
        assertTrue(texts.toString(), texts.contains(activity.getString(com.readyeducation.vistacollege.R.string.get_started)));
        assertTrue(texts.toString(), texts.contains(activity.getString(com.readyeducation.vistacollege.R.string.sign_in)));
    }
}
