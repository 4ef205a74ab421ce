/*
 * Covers friendship actions on another user's profile: each test signs in, reaches the profile
 * from the friends list or the notification centre, taps through the confirm dialogs, and checks
 * the resulting flags on the user records held by the local server. openBensProfile assumes the
 * app is already signed in, and user looks a record up by id.
 */
package com.jalladex.view.page.chat;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My friends, another user's profile opened from it or from a friend request: unfriending and asking again, blocking and unblocking, accepting a request (issue 16 jobs 2 and 3) */
public class OtherUserProfileTest extends AppHarness {

    private void openBensProfile() throws Exception {
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.my_friends));
        tap("Ben Okafor");
    }

    @Test
    public void unfriendsBenFromHisProfileAndAsksAgain() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openBensProfile();
        find(activity.getString(R.string.message));
        tap(activity.getString(R.string.friends));
        // Dialog buttons are matched in upper case, the form in which their labels are looked for.
        tap(activity.getString(R.string.unfriend).toUpperCase());
        assertFalse(user(102).getBoolean("is_friend"));
        tap(activity.getString(R.string.add_friend));
        // After unfriending, the add button sends a new request and the label turns to the sent
        // state.
        find(activity.getString(R.string.friend_request_sent));
    }

    @Test
    public void blocksBenFromHisProfileMenuThenUnblocks() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openBensProfile();
        tap("\u22ee"); // the header's menu button
        tap(activity.getString(R.string.block_this_user));
        tap(activity.getString(R.string.block).toUpperCase());
        find(activity.getString(R.string.added_to_blocklist));
        assertTrue(user(102).getBoolean("is_blocked"));
        // Dismissing the blocklist confirmation leaves a screen still listing the user, whose row
        // is tapped to reopen the profile.
        tap(activity.getString(android.R.string.ok).toUpperCase());
        tap("Ben Okafor");
        tap("\u22ee");
        tap(activity.getString(R.string.unblock_this_user));
        tap(activity.getString(R.string.unblock).toUpperCase());
        assertFalse(user(102).getBoolean("is_blocked"));
    }

    @Test
    public void acceptsCarlasFriendRequestFromTheNotificationCentre() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Notifications");
        String request = "Carla Reyes\n" + activity.getString(R.string.sent_you_a_friend_request);
        // The request row's text is the name and message joined by a newline, scrolled into view
        // before the tap.
        scrollTo(request);
        tap(request);
        tap(activity.getString(R.string.accept));
        tap(activity.getString(R.string.yes).toUpperCase());
        find(activity.getString(R.string.friends));
        // Accepting must both mark user 103 a friend and remove the request, leaving the
        // collection empty.
        assertTrue(user(103).getBoolean("is_friend") && server.collection("friend_request").isEmpty());
    }

    /**
     * Linear scan of the server's user collection; returns null when no record has the id, and a
     * getBoolean on that result then throws NullPointerException.
     */
    private JSONObject user(int id) throws Exception {
        for (JSONObject u : server.collection("user")) if (u.getInt("id") == id) return u;
        return null;
    }
}
