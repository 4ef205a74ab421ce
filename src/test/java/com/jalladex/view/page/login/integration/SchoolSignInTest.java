package com.jalladex.view.page.login.integration;

import android.webkit.WebView;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3 of issue 10: "Sign in" of a school that signs in through its own system opens the school's web sign-in page.
 * Issue 34 job 1: its form signs in the app user of the school's account; its web sign-in's token signs a new one up.
 */
public class SchoolSignInTest extends AppHarness {

    /** the school's accounts: Ana's, connected to her app user (101), and Dana's, who has no app user yet */
    private static final String ACCOUNTS = "\"sis_account\": [{\"id\": 1010, \"integration_data_id\": 1001, \"username\": \"ana.lopez\", \"password\": \"vista1\"},"
            + " {\"id\": 1011, \"integration_data_id\": 1001, \"username\": \"dana.kim\", \"password\": \"vista2\", \"token\": \"5f2c9a\", \"email\": \"dana@vista.edu\","
            + " \"firstname\": \"Dana\", \"lastname\": \"Kim\"}], \"academic_account\": [{\"id\": 1020, \"user_id\": 101, \"integration_data_id\": 1001,"
            + " \"username\": \"ana.lopez\", \"sis_account_id\": 1010, \"last_successful_sync_time\": 0}]";

    /** the school's sign-in system (its web page is an outside host: the stand-in's address stands for it) */
    private static final String SCHOOL_SIGN_IN = "{\"integration_data\": [{\"id\": 1001, \"school_group_id\": 1, \"integration_short_name\": \"Vista ID\","
            + " \"auth_method\": 1, \"allow_registration\": true, \"allow_app_auth\": true, \"has_user_data\": true, \"has_course_data\": false,"
            + " \"has_user_event_data\": false, \"app_credential_prompt_text\": \"\", \"app_username_prompt\": \"\", \"app_add_account_prompt_text\": \"\","
            + " \"app_sync_prompt_text\": \"\", \"img_url\": \"\", \"client_auth\": [{\"url\": \"http://127.0.0.1:8089/web/sso.vista.edu/login\"}], \"extra_data\": []}], " + ACCOUNTS + "}";

    @Test
    public void opensTheSchoolsSignInPage() throws Exception {
        // auth_method 1 makes Sign in load the school's web page; the form test switches it to 2.
        start("stubs/data/sample.json", SCHOOL_SIGN_IN);
        tap(activity.getString(R.string.sign_in));

        find("Vista ID");
        assertTrue(activity.getController().getPageStack().getPagesContainer().getTopPage() instanceof NativeIntegrationAuthPage);
        WebView page = activity.findViewById(R.id.subpage_integration_web_auth_webview);
        // Must equal the client_auth url in SCHOOL_SIGN_IN.
        assertEquals("http://127.0.0.1:8089/web/sso.vista.edu/login", shadowOf(page).getLastLoadedUrl());
    }

    /** the school's web sign-in page, once the user signed in there, sends the app to an address carrying the account's token */
    private void webSignIn(String token) throws InterruptedException {
        // Robolectric's WebView loads nothing, so the redirect is handed straight to the page's
        // client as if the web page had sent it.
        WebView page = activity.findViewById(R.id.subpage_integration_web_auth_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8089/web/sso.vista.edu/done?token=" + token);
        settle();
    }

    @Test
    public void signsInThroughTheSchoolsForm() throws Exception {
        // The replace needs the exact text "auth_method": 1 as written in SCHOOL_SIGN_IN;
        // otherwise the web page opens instead of the form.
        start("stubs/data/sample.json", SCHOOL_SIGN_IN.replace("\"auth_method\": 1", "\"auth_method\": 2"));
        tap(activity.getString(R.string.sign_in));
        type(R.id.subpage_integration_direct_auth_username_edittext, "ana.lopez");
        type(R.id.subpage_integration_direct_auth_password_edittext, "vista1");
        // These are sis_account 1010's credentials; academic_account links that account to user
        // 101, whose email is checked below.
        tap(R.id.subpage_integration_direct_auth_sign_in_button);
        waitFor("What's on at Vista this week");
        assertEquals("ana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
    }

    @Test
    public void signsUpThroughTheWebSignInsToken() throws Exception {
        start("stubs/data/sample.json", SCHOOL_SIGN_IN);
        tap(activity.getString(R.string.sign_in));
        webSignIn("5f2c9a"); // an account without an app user: the app asks for the persona, then registers through the school's sign-in
        waitFor("Student");
        tap("Student");
        tap("Next");
        // Registration goes through the school's sign-in again, so the same token is sent a second
        // time.
        webSignIn("5f2c9a");
        waitFor(activity.getString(R.string.registration_successful));
        assertEquals("dana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
        tap(activity.getString(R.string.ok).toUpperCase());
        tap(activity.getString(R.string.not_now)); // onboarding (picture, favourites), then the terms, then home
        tap("Next");
        tap(activity.getString(R.string.done));
        tap(R.id.subpage_terms_of_use_acceptance_prompt_accept_button);
        find("What's on at Vista this week");
    }
}
