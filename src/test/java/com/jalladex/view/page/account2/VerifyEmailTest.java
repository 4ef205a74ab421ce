package com.jalladex.view.page.account2;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 18 job 7: the stand-in answers user_verify to a user whose email is not verified; the app shows its verify-email message and resends the link */
public class VerifyEmailTest extends AppHarness {

    @Test
    public void anUnverifiedUserIsAskedToVerifyTheEmail() throws Exception {
        start("stubs/data/sample.json");
        // The email is marked unverified before sign-in, so the server answers the later post with
        // user_verify.
        server.collection("user").get(0).put("primary_email_verified", false);
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        tap(R.id.header_drawer_button);
        screenshot("target/verify-drawer.png"); // the drawer slides while frames are drawn
        tap("General");
        tap(activity.getString(R.string.share_something));
        type(R.id.new_message_textfield, "Lost a blue umbrella near the gym");
        // Posting is the action that meets the verify check.
        tap(R.id.header_validate_button);
        find(activity.getString(R.string.alert_message_account_unverified));
        tap(activity.getString(R.string.resend_verification_link));
        find(activity.getString(R.string.verification_link_sent, "ana@vista.edu"));
        // The resend request is stored in app_configuration with the flag set to 1 and the user's
        // address.
        JSONObject request = server.collection("app_configuration").get(0);
        assertEquals(1, request.getInt("request_verification_email"));
        assertEquals("ana@vista.edu", request.getString("email"));
    }
}
