/*
 * Signs in with stored users from the sample data and checks the result through the user service,
 * the shown texts and the recorded server requests. One test covers the success path. One walks
 * through the refusals, dismissing each dialog before the next try. One adds its own user rows to
 * show that completed onboarding skips straight to home.
 */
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
        // The user service's login state and current user both reflect the finished sign-in, not
        // only the home screen's text.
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
        // The email is empty and the password is filled, so this refusal comes from the email
        // check, not the empty-fields check.
        tap(R.id.subpage_login_button);
        find(activity.getString(R.string.please_enter_valid_email));
        tap(activity.getString(R.string.ok).toUpperCase());
        // Neither client-side refusal sent a sign-in, so the server records none for user 101.
        assertFalse(server.signedIn(101));

        type(R.id.subpage_login_email_edittext, "ana@vista.edu");
        type(R.id.subpage_login_password_edittext, "wrong1");
        tap(R.id.subpage_login_button);
        find(activity.getString(R.string.invalid_email_or_password));
        // A refused password leaves no current user behind.
        assertEquals(null, activity.getController().getUserService().getCurrentUser());

        tap(activity.getString(R.string.no).toUpperCase()); // no password reset: the sign-in page stays, for another try
        type(R.id.subpage_login_password_edittext, "secret1");
        tap(R.id.subpage_login_button);
        find("What's on at Vista this week");
    }

    @Test
    public void aUserWhoseOwnOnboardingIsDoneGoesStraightHome() throws Exception {
        // The extra JSON adds a user and an onboarding row with both steps completed, so no
        // onboarding page follows the sign-in.
        start("stubs/data/sample.json", "{\"user\": [{\"id\": 5101, \"username\": \"Omar Haddad\", \"firstname\": \"Omar\", \"lastname\": \"Haddad\", \"school_id\": 1,"
                + " \"school_persona_id\": 1, \"status\": 1, \"avatar_url\": \"\", \"avatar_thumb_url\": \"\", \"cover_photo_url\": \"\", \"jid\": \"5101\", \"looking_for\": \"\","
                + " \"email\": \"omar@vista.edu\", \"password\": \"secret5\", \"primary_email_verified\": true}],"
                + " \"user_onboarding\": [{\"id\": 5102, \"user_id\": 5101, \"has_completed_profile_picture\": true, \"has_completed_favorites\": true}]}");
        signIn("omar@vista.edu", "secret5"); // his own onboarding row, stored after the one of no user, is the one read
        find("What's on at Vista this week");
    }
}
