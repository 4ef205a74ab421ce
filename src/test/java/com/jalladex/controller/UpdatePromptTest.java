package com.jalladex.controller;

import android.content.Intent;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import standin.RestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 26 job 4: the client's data says a newer version is out; back in the app, the update prompt opens the store; a refused app key says the app is disabled */
public class UpdatePromptTest extends AppHarness {

    /** the app goes to the background, the client's data gets that flag, and the app comes back */
    private void flagTheClientWhileAway(String flag) throws Exception {
        // The flag is set while the app is away, so the check made on its return sees it.
        background();
        for (JSONObject c : server.collection("client")) c.put(flag, true);
        foreground();
    }

    @Test
    public void promptsForTheUpdateAndOpensTheStore() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        flagTheClientWhileAway("has_update");
        find(activity.getString(R.string.app_update_prompt_optional_title));
        find(activity.getString(R.string.app_update_prompt_optional_message));
        tap(activity.getString(R.string.update).toUpperCase());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.readyeducation.vistacollege", store.getDataString());
    }

    @Test
    public void forcesAnUpdateThatBecameMandatoryAfterTheOptionalPrompt() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        flagTheClientWhileAway("has_update");
        // The optional prompt is dismissed first, so the mandatory one must replace it.
        tap(activity.getString(R.string.not_now).toUpperCase());
        flagTheClientWhileAway("is_update_mandatory");
        find(activity.getString(R.string.app_update_prompt_mandatory_title));
    }

    @Test
    public void saysTheAppIsDisabledWhenThePlatformRefusesItsKey() throws Exception {
        start("stubs/data/sample.json");
        background();
        server.stop();
        server = new RestServer("stubs/data/sample.json", PORT, "another-app-key").start();
        foreground();
        find(activity.getString(R.string.app_disabled_message));
        find(activity.getString(R.string.close_the_app).toUpperCase());
    }
}
