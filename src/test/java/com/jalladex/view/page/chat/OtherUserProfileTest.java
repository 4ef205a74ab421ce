package com.jalladex.view.page.chat;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** My friends, another user's profile opened from it, unfriending and asking again (issue 16 jobs 2 and 3) */
public class OtherUserProfileTest extends AppHarness {

    @Test
    public void unfriendsBenFromHisProfileAndAsksAgain() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.my_friends));
        tap("Ben Okafor");
        find(activity.getString(R.string.message));
        tap(activity.getString(R.string.friends));
        tap(activity.getString(R.string.unfriend).toUpperCase());
        JSONObject ben = null;
        for (JSONObject u : server.collection("user")) if (u.getInt("id") == 102) ben = u;
        assertFalse(ben.getBoolean("is_friend"));
        tap(activity.getString(R.string.add_friend));
        find(activity.getString(R.string.friend_request_sent));
    }
}
