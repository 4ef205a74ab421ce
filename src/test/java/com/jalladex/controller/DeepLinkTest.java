package com.jalladex.controller;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Issue 5: a deep link the user opens, without a match (404: "no longer available") and with one (the linked page); issue 26 job 2: a link to another campus switches to it */
public class DeepLinkTest extends AppHarness {

    @Test
    public void deepLinkOpensItsPageOrSaysNotFound() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        // the system hands the app a link the user opened
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/nothing-here")));
        // A path with no match shows a toast, not a page.
        assertEquals(activity.getString(R.string.error_message_content_no_longer_available), ShadowToast.getTextOfLatestToast());
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/library")));
        find("Library");
    }

    @Test
    public void aLinkToAnotherCampusSwitchesToIt() throws Exception {
        start("stubs/data/sample.json", "{\"campus_link\": [{\"id\": 12020, \"school_id\": 12010, \"name\": \"Downtown Library\", \"description\": \"Opening hours\","
                + " \"link_type\": 0, \"link_url\": \"http://127.0.0.1:8089/web/downtown.vista.edu/library\", \"link_params\": \"{}\", \"img_url\": \"\","
                + " \"open_in_browser\": false, \"deep_link_path\": \"/links/downtown-library\"}]}");
        signIn("ana@vista.edu", "secret1");
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/downtown-library")));
        // The message is formatted with the name of the campus the link belongs to.
        find(activity.getString(R.string.deeplink_attendance_switch_campus_dialog_message, "Vista College Downtown"));
        tap(activity.getString(R.string.yes).toUpperCase());
        // Switching campus asks for the user's role first.
        tap("Student");
        tap(activity.getString(R.string.done));
        find("Downtown Library");
        assertEquals(12010, server.collection("user").get(0).getInt("school_id"));
    }
}
