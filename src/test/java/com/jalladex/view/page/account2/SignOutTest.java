/*
 * Signs the sample user in, signs out through Profile, Settings, Logout and its confirmation, then
 * checks both the screen shown and the server's session.
 */
package com.jalladex.view.page.account2;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5 of issue 10: signing out from the settings returns to the welcome screen and ends the session */
public class SignOutTest extends AppHarness {

    @Test
    public void signsOutFromTheSettings() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        // Checked first, so the later false result shows that the logout ended a session, rather
        // than that one never started.
        assertTrue(server.signedIn(101));
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.settings));
        tap(activity.getString(R.string.logout));
        tap(activity.getString(R.string.yes).toUpperCase());

        find(activity.getString(R.string.get_started));
        find(activity.getString(R.string.sign_in));
        assertFalse(server.signedIn(101));
    }
}
