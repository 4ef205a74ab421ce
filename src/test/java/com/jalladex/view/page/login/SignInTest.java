package com.jalladex.view.page.login;

import com.jalladex.AppHarness;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Sign in from the welcome screen with a stored user of the sample school */
public class SignInTest extends AppHarness {

    @Test
    public void signsInFromTheWelcomeScreen() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        assertEquals(2, activity.getController().getUserService().getLoginState());
        assertEquals("ana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
        find("Vista"); // the campus guide
    }
}
