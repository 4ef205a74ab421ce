/*
 * Works a social group's wall picked from the drawer and checks each action in the server's
 * collections. It likes the first thread, comments in its thread view, then goes back and posts a
 * new thread to the group.
 */
package com.jalladex.view.page.community;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 14 job 2: a social group's wall from the community drawer: read, like, comment, post */
public class GroupWallTest extends CommunityHarness {

    @Test
    public void readsLikesCommentsAndPostsInAGroup() throws Exception {
        startInCommunity("stubs/data/sample.json");
        openWall("MATH 101 College Algebra");
        find("Problem set 5 is due Friday. Office hours Wednesday 2-4pm.");
        tap(activity.getString(R.string.like));
        find("3 likes");
        // The shown count reaches 3 while the first thread's like field becomes 1.
        assertEquals(1, server.collection("social_group_thread").get(0).getInt("like"));

        tap(activity.getString(R.string.comment));
        find("Does it include question 7?");
        type(R.id.component_write_new_comment_footer_textview, "See you at office hours");
        tap(activity.getString(R.string.send));
        find("See you at office hours");
        // The comment is stored against thread 411.
        assertEquals(411, last("social_group_comment").getInt("thread_id"));
        // Back leaves the thread view so that the group's share button is reachable.
        back();

        tap(activity.getString(R.string.share_something));
        type(R.id.new_message_textfield, "Study session before the midterm?");
        tap(R.id.header_validate_button);
        find("Study session before the midterm?");
        // The new thread is stored for group 401.
        assertEquals(401, last("social_group_thread").getInt("group_id"));
    }
}
