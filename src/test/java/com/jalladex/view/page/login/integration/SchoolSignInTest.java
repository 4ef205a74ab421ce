package com.jalladex.view.page.login.integration;

import android.webkit.WebView;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of issue 10: "Sign in" of a school that signs in through its own system opens the school's web sign-in page */
public class SchoolSignInTest extends AppHarness {

    /** the school's sign-in system (its web page is an outside host: the stand-in's address stands for it) */
    private static final String SCHOOL_SIGN_IN = "{\"integration_data\": [{\"id\": 1001, \"school_group_id\": 1, \"integration_short_name\": \"Vista ID\","
            + " \"auth_method\": 1, \"allow_registration\": true, \"allow_app_auth\": true, \"has_user_data\": true, \"has_course_data\": false,"
            + " \"has_user_event_data\": false, \"app_credential_prompt_text\": \"\", \"app_username_prompt\": \"\", \"app_add_account_prompt_text\": \"\","
            + " \"app_sync_prompt_text\": \"\", \"img_url\": \"\", \"client_auth\": [{\"url\": \"http://127.0.0.1:8089/web/sso.vista.edu/login\"}], \"extra_data\": []}]}";

    @Test
    public void opensTheSchoolsSignInPage() throws Exception {
        start("stubs/data/sample.json", SCHOOL_SIGN_IN);
        tap(activity.getString(R.string.sign_in));

        find("Vista ID");
        assertTrue(activity.getController().getPageStack().getPagesContainer().getTopPage() instanceof NativeIntegrationAuthPage);
        WebView page = activity.findViewById(R.id.subpage_integration_web_auth_webview);
        assertEquals("http://127.0.0.1:8089/web/sso.vista.edu/login", shadowOf(page).getLastLoadedUrl());
    }
}
