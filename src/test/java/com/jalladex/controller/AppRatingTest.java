package com.jalladex.controller;

import android.content.Intent;
import android.content.SharedPreferences;

import com.jalladex.AppFlags;
import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 26 job 3: after ten uses the notification centre asks for a rating; "Rate now" opens the app's store page; a user who would not rate is asked for feedback, which opens an email to support */
public class AppRatingTest extends AppHarness {

    /** ten uses, then the rating item of the notification centre: the first question; gives the prompt's stored state */
    private SharedPreferences openThePrompt() throws Exception {
        // the device's stored state of an app installed over three days ago: the prompt's waiting time has passed
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppRatingPromptState", 0);
        prefs.edit().putLong("visibility_start_time", System.currentTimeMillis() - 1000).commit();
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        for (int i = 0; i < 10; i++) { background(); foreground(); }
        tap("Notifications");
        String appName = AppFlags.getAppName(activity);
        tap(appName + "\n" + activity.getString(R.string.app_rating_prompt_initial_message, appName));
        find(activity.getString(R.string.app_rating_prompt_initial_question_title, appName));
        return prefs;
    }

    @Test
    public void asksForARatingAfterTenUsesAndOpensTheStore() throws Exception {
        SharedPreferences prefs = openThePrompt();
        tap(activity.getString(R.string.yes).toUpperCase());
        find(activity.getString(R.string.app_rating_prompt_rate_question));
        tap(activity.getString(R.string.action_rate_app).toUpperCase());
        assertEquals("market://details?id=com.readyeducation.vistacollege", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(-1L, prefs.getLong("visibility_start_time", 0)); // asked once only
    }

    @Test
    public void aUserWhoWouldNotRateIsAskedForFeedbackByEmail() throws Exception {
        SharedPreferences prefs = openThePrompt();
        tap(activity.getString(R.string.no).toUpperCase());
        find(activity.getString(R.string.app_rating_prompt_feedback_question_title));
        tap(activity.getString(R.string.yes).toUpperCase());
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {AppFlags.getSupportEmail(activity)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(-1L, prefs.getLong("visibility_start_time", 0)); // asked once only
    }
}
