package com.jalladex.view.page.help;

import android.webkit.WebView;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import standin.HelpCenterServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help centre: Settings' help opens HelpHomePage with the help-centre stand-in's sections and articles; one opens HelpArticlePage */
public class HelpCentreTest extends AppHarness {

    private HelpCenterServer helpCenter;

    @Test
    public void listsTheHelpArticlesForTheAppAndOpensOne() throws Exception {
        // the outside help centre: res/raw/wl_config.json points the app at this stand-in
        helpCenter = new HelpCenterServer("stubs/data/helpcenter.json", 8091).start();
        // The help centre server starts first so the app's first help request finds it on port
        // 8091.
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.profile));
        tap("\u2699");
        // The help row lies below the first screen of Settings, so it is scrolled into view before
        // the tap.
        scrollTo(activity.getString(R.string.help_feedback));
        tap(activity.getString(R.string.help_feedback));
        List<String> home = texts();
        assertTrue(home.toString(), home.contains("Getting started") && home.contains("Your account") && home.contains("Changing your password"));
        assertFalse(home.toString(), home.contains("Signing in with your school account"));
        tap("Finding your way around the app");
        // the article's HTML goes to the page's web view (Robolectric's WebView keeps what it was given)
        WebView web = activity.findViewById(R.id.ui_block_webview_with_local_html_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("The Campus guide tab holds your school's links, deals, jobs and campaigns."));
    }

    @After
    public void stopHelpCenter() {
        // Null when the test failed before the server was assigned.
        if (helpCenter != null) helpCenter.stop();
    }
}
