package com.jalladex.view.page.campuslinks;

import android.content.Intent;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13 job 5: campus links (here found by the search) open in the app's web page or in the browser, as each says */
public class CampusLinkPageTest extends AppHarness {

    /** finds the link with the global search and taps its row */
    private void openFoundLink(String word, String row) throws InterruptedException {
        tap("⌕");
        type(R.id.component_ui_block_search_header_56_dp_edit_text, word);
        // Results come after typing; settle before tapping a row.
        settle();
        tap(row);
    }

    @Test
    public void linksOpenInTheAppOrInTheBrowser() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openFoundLink("Student Handbook", "Link - Rules, policies and academic calendar"); // open_in_browser false
        // No activity started: this link stays in the app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        find("Student Handbook"); // the app's web page
        // Leaves the web page before the next search.
        back();
        openFoundLink("Help Desk", "Link - IT and student help desk"); // open_in_browser true: the browser
        // open_in_browser true hands the URL to a VIEW intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8089/web/www.vista.edu/help", browser.getDataString());
    }
}
