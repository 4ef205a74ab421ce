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
        assertEquals(101, activity.getController().getUserService().getCurrentUserId());
        find("What's on at Vista this week"); // the signed-in home (the visitors' "Announcements" button is gone)
    }
}
