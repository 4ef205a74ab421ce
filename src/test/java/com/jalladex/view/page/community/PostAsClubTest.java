package com.jalladex.view.page.community;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 15 job 2: posting as a club: the drawer's header opens StoreSelectionPage, the club picked speaks in a channel */
public class PostAsClubTest extends CommunityHarness {

    @Test
    public void postsAsTheClubTheUserSpeaksFor() throws Exception {
        start("stubs/data/sample.json");
        signIn("ben@vista.edu", "secret2"); // the Photography Club's admin
        tap(activity.getString(R.string.main_tab_community));
        tap(R.id.header_drawer_button);
        // Opens the list of identities the user can post as.
        tap(R.id.component_ui_block_community_drawer_header_use_as_container);
        find("Ben Okafor"); // posting as oneself
        assertFalse(texts().contains("Robotics Society")); // a club the user does not speak for
        tap("Vista Photography Club");
        find(activity.getString(R.string.change_host)); // the empty state follows the host at once
        // The club picked stays the posting identity after the drawer is reopened to switch walls.
        openWall("Study Buddies");
        tap(activity.getString(R.string.share_something));
        type(R.id.new_message_textfield, "Photo walk this Saturday, all welcome!");
        tap(R.id.header_validate_button);
        find("Photo walk this Saturday, all welcome!");
        find("Vista Photography Club");
        assertFalse(texts().contains("Ben Okafor")); // the club is the author
        // 501 is the club's id in the sample data. Posts made as a club carry both its id and its
        // member type.
        assertEquals(501, last("channel_post").getInt("as_member_id"));
        assertEquals(2, last("channel_post").getInt("as_member_type")); // a store
    }
}
