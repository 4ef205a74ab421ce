package com.jalladex.view.page.login;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 2 of issue 10: sign in from the welcome screen with a stored user of the sample school; its error paths */
public class SignInTest extends AppHarness {

    @Test
    public void signsInFromTheWelcomeScreen() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        assertEquals(2, activity.getController().getUserService().getLoginState());
        assertEquals("ana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
        find("What's on at Vista this week");
    }

    @Test
    public void refusesAWrongPasswordAndEmptyFieldsThenSignsIn() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "");
        find(activity.getString(R.string.please_complete_all_fields)); // the page's own check: nothing sent
        tap(activity.getString(R.string.ok).toUpperCase());
        type(R.id.subpage_login_email_edittext, "");
        type(R.id.subpage_login_password_edittext, "secret1");
        tap(R.id.subpage_login_button);
        find(activity.getString(R.string.please_enter_valid_email));
        tap(activity.getString(R.string.ok).toUpperCase());
        assertFalse(server.signedIn(101));

        type(R.id.subpage_login_email_edittext, "ana@vista.edu");
        type(R.id.subpage_login_password_edittext, "wrong1");
        tap(R.id.subpage_login_button);
        find(activity.getString(R.string.invalid_email_or_password));
        assertEquals(null, activity.getController().getUserService().getCurrentUser());

        tap(activity.getString(R.string.no).toUpperCase()); // no password reset: the sign-in page stays, for another try
        type(R.id.subpage_login_password_edittext, "secret1");
        tap(R.id.subpage_login_button);
        find("What's on at Vista this week");
    }
}
