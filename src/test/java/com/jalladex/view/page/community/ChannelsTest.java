/*
 * Drives channels from the community tab and checks each action on the screen and in the server's
 * collections. The first test finds channels, requests to join one, joins another, posts with a
 * like and a comment in a joined channel, and reads its info and members. The second test accepts
 * an invitation from the drawer, then leaves a channel from its info page. Later steps use the
 * last() record of each collection, so each check must follow the step that created it.
 */
package com.jalladex.view.page.community;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 15 job 1: channels: find, join, read, post, comment, like, info, members, leave, invitations */
public class ChannelsTest extends CommunityHarness {

    @Test
    public void findsJoinsPostsAndLeavesChannels() throws Exception {
        startInCommunity("stubs/data/sample.json");
        tap(activity.getString(R.string.find_a_channel));
        find(activity.getString(R.string.public_channels));
        find(activity.getString(R.string.private_channels));

        // a channel that needs approval gets a membership request, one that doesn't makes the user a member: its wall opens
        tap("Photography Club");
        tap(activity.getString(R.string.action_request_to_join));
        // The request records the channel id, 3 here.
        assertEquals(3, last("channel_membership_request").getInt("channel_id"));
        back();
        // Joining outright opens the empty wall and adds a channel_member record for channel 4001.
        tap("Intramural Sports");
        tap(activity.getString(R.string.action_join_channel));
        find(activity.getString(R.string.no_posts));
        assertEquals(4001, last("channel_member").getInt("channel_id"));
        back();

        tap("Study Buddies");
        find("Looking for a partner for the MATH 101 problem sets.");
        tap(activity.getString(R.string.share_something));
        type(R.id.new_message_textfield, "Anyone for CHEM 110 flashcards?");
        tap(R.id.header_validate_button);
        // The new post belongs to channel 2, the channel opened above.
        assertEquals(2, last("channel_post").getInt("channel_id"));
        tapIn("Anyone for CHEM 110 flashcards?", activity.getString(R.string.like));
        find("1 like");
        // The like is stored as an interaction that points at the post just sent.
        assertEquals(last("channel_post").getInt("id"), last("channel_post_interaction").getInt("channel_post_id"));
        tapIn("Anyone for CHEM 110 flashcards?", activity.getString(R.string.comment));
        type(R.id.component_write_new_comment_footer_textview, "Me! Library at 5?");
        tap(activity.getString(R.string.send));
        find("Me! Library at 5?");
        // The comment points at the same post through parent_post_id.
        assertEquals(last("channel_post").getInt("id"), last("channel_comment").getInt("parent_post_id"));
        back();

        // Info shows the channel's description, and "View all" lists its members.
        tap(activity.getString(R.string.info));
        find("Find study partners for any course");
        tap(activity.getString(R.string.view_all));
        find("Carla Reyes");
    }

    /** the invitations open from the community drawer (the drawer is what opens ChannelInvitationsPage) */
    @Test
    public void answersAnInvitationAndLeavesAChannelFromTheDrawer() throws Exception {
        startInCommunity("stubs/data/sample.json");
        // The drawer entry's label carries the pending invitation count, 1 here.
        openWall(activity.getString(R.string.channel_invitations) + " (1)");
        tap("Debate Society");
        find("Carla Reyes invited you to join this channel.");
        tap(activity.getString(R.string.accept));
        // Accepting sets the request's status to 1.
        assertEquals(1, server.collection("channel_membership_request").get(0).getInt("status"));
        tap(activity.getString(R.string.main_tab_community));
        openWall("Study Buddies");
        find("Looking for a partner for the MATH 101 problem sets.");
        tap(activity.getString(R.string.info));
        tap(activity.getString(R.string.leave_channel));
        tap(activity.getString(R.string.action_leave).toUpperCase());
        assertEquals(1, server.collection("channel_member").size()); // Ana left; Carla stays a member
        // The remaining member record is member 103.
        assertEquals(103, server.collection("channel_member").get(0).getInt("member_id"));
    }
}
