package com.jalladex.view.page.login;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 4 of issue 10: "Forgot password?" on the sign-in page sends the reset request for the email */
public class ForgotPasswordTest extends AppHarness {

    @Test
    public void sendsThePasswordResetRequest() throws Exception {
        start("stubs/data/sample.json");
        tap(activity.getString(R.string.sign_in));
        // The email goes in before the tap: the reset dialog takes it from this field.
        type(R.id.subpage_login_email_edittext, "ana@vista.edu");
        tap(R.id.subpage_login_forgot_password_button);
        find(activity.getString(R.string.forgot_password));
        // Dialog buttons are matched upper-cased, as OK and No are in the other tests.
        tap(activity.getString(R.string.action_reset).toUpperCase()); // the dialog holds the email typed on the page

        find(activity.getString(R.string.password_reset_email_sent, "ana@vista.edu"));
        JSONObject request = server.collection("app_configuration").get(0); // the client's PUT /app_configuration
        assertEquals(1, request.getInt("reset_password"));
        assertEquals("ana@vista.edu", request.getString("email"));
    }
}
