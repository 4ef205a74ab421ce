package com.jalladex.view.page.login;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Sign in from the welcome screen with a stored user of the sample school */
public class SignInTest extends AppHarness {

    @Test
    public void signsInFromTheWelcomeScreen() throws Exception {
        start("stubs/data/sample.json");
        tap(activity.getString(R.string.sign_in));
        type(R.id.subpage_login_email_edittext, "ana@vista.edu");
        type(R.id.subpage_login_password_edittext, "secret1");
        activity.findViewById(R.id.subpage_login_button).performClick();
        settle();
        assertEquals(2, activity.getController().getUserService().getLoginState());
        find(activity.getString(R.string.announcements));
    }
}
