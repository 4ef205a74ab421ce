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

    @Test
    public void promptsForTheUpdateAndOpensTheStore() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        background();
        for (JSONObject c : server.collection("client")) c.put("has_update", true);
        foreground();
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
        background();
        for (JSONObject c : server.collection("client")) c.put("has_update", true);
        foreground();
        tap(activity.getString(R.string.not_now).toUpperCase());
        background();
        for (JSONObject c : server.collection("client")) c.put("is_update_mandatory", true);
        foreground();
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
