package com.jalladex.controller;

import com.jalladex.AppFlags;
import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import standin.RestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 26 job 1: the developer console opens from the settings of a dev user, shows flags and logs, switches the environment; its rich-text test page renders ReadyRichText; the environment settings page switches to the test school and back */
public class DevConsoleTest extends AppHarness {

    private void openConsole() throws Exception {
        start("stubs/data/sample.json");
        // User 101 is made a developer before signing in, so the answer to the sign-in carries the
        // flag and settings show the console.
        for (JSONObject u : server.collection("user")) if (u.getInt("id") == 101) u.put("is_dev", true);
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.settings));
        tap("Dev Console");
        tap(R.id.dev_console_open_button);
    }

    @Test
    public void rendersRichTextOnItsTestPage() throws Exception {
        openConsole();
        tap("Rich Text Renderer");
        tap("\u22ee"); // the header's more button
        tap(activity.getString(R.string.edit));
        type(R.id.dialog_content_edittext, "{\"plain_text\": \"Welcome to Vista College\"}");
        tap(activity.getString(R.string.ok).toUpperCase());
        find("Welcome to Vista College");
    }

    @Test
    public void opensAndSwitchesTheEnvironment() throws Exception {
        openConsole();
        // Throws if no shown text starts with "ENV:".
        String summary = texts().stream().filter(t -> t.startsWith("ENV:")).findFirst().get();
        assertTrue(summary, summary.contains("Client ID: 1") && summary.contains("User ID: 101"));
        find("Logs");
        // a second environment on another port (wl_config's override "Local 8090"): the school id asked for is looked up there
        RestServer other = new RestServer("stubs/data/sample.json", 8090, "local-stand-in");
        JSONObject staging = new JSONObject(other.collection("school").get(0).toString()).put("id", 10000).put("client_id", 10001).put("school_group_id", 10002).put("name", "Vista Staging");
        JSONObject client = new JSONObject(other.collection("client").get(0).toString()).put("id", 10001).put("school_groups", new org.json.JSONArray("[{\"id\": 10002,"
                + " \"is_sandbox\": false, \"schools\": [{\"id\": 10000, \"name\": \"Vista Staging\", \"logo_url\": \"\", \"branding_color\": \"#1E5AA8\"}]}]"));
        other.add(new JSONObject().put("school", new org.json.JSONArray().put(staging)).put("client", new org.json.JSONArray().put(client)));
        // Must be listening before the switch, since the app loads the new client from it at once.
        other.start();
        try {
            tap("Overwrite WL config");
            find("Generic app default");
            tap("Local 8090");
            type(R.id.dialog_content_edittext, "10000");
            // The framework's OK string is used here, not the app's.
            tap(activity.getString(android.R.string.ok).toUpperCase());
            waitFor("Vista Staging"); // the app reloaded for the chosen client, loaded from the second stand-in
            File dev = new File(activity.getExternalFilesDir(null), "devFiles");
            // The chosen environment is kept in files that the app reads on its next start.
            assertEquals("http://127.0.0.1:8090", new String(Files.readAllBytes(new File(dev, "env_url.txt").toPath())));
            assertEquals("10001", new String(Files.readAllBytes(new File(dev, "client_id.txt").toPath())));
        } finally {
            other.stop();
            AppFlags.applyWhiteLabelConfig(activity, null, null); // the next tests run in this process: back to the built-in config
        }
    }

    @Test
    public void switchesToTheTestEnvironment() throws Exception {
        start("stubs/data/sample.json");
        // Changed after start but before signing in, so the sign-in answer carries the new access
        // level.
        server.collection("user").get(0).put("access_level", 1); // staff of a client with a test (sandbox) school
        server.collection("client").get(0).getJSONArray("school_groups").put(new JSONObject("{\"id\": 12031, \"is_sandbox\": true,"
                + " \"schools\": [{\"id\": 12030, \"name\": \"Vista College Sandbox\", \"logo_url\": \"\", \"branding_color\": \"#1E5AA8\"}]}"));
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.settings));
        tap(activity.getString(R.string.app_environment));
        find("??? - http://127.0.0.1:8089"); // the API the app talks to
        find(activity.getString(R.string.selected)); // production
        tap(activity.getString(R.string.test_environment));
        find("Vista College Sandbox"); // the app reloaded for the client's test school
        tap("Exit test environment");
        find("Vista College");
        find(activity.getString(R.string.get_started));
    }
}
