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
        signIn("ana@vista.edu", "secret1");
        assertEquals(2, activity.getController().getUserService().getLoginState());
        // the signed-in user is kept (the campus guide's announcements button is for visitors only)
        assertEquals("ana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
    }
}
