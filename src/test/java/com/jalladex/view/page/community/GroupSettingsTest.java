/*
 * Opens a group's settings from its club page and checks that each setting reaches the group's
 * record in the server. It turns off membership visibility, leaves the group, then opens the
 * notification settings. The checks read the second social_group record.
 */
package com.jalladex.view.page.community;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Issue 14 job 2: a group's settings from its wall (through its club page): visibility, notifications, leave */
public class GroupSettingsTest extends CommunityHarness {

    @Test
    public void changesVisibilityOpensNotificationsAndLeaves() throws Exception {
        startInCommunity("stubs/data/sample.json");
        openWall("Vista Photography Club");
        tap(R.id.header_title_textview);
        tap(activity.getString(R.string.settings));
        tap(activity.getString(R.string.show_my_membership));
        // Tapping the membership toggle stores 0 in is_membership_visible.
        assertEquals(0, server.collection("social_group").get(1).getInt("is_membership_visible"));

        tap(activity.getString(R.string.leave_group));
        // Leaving marks the group as not joined, and the notification settings still open
        // afterwards.
        assertFalse(server.collection("social_group").get(1).getBoolean("is_member"));
        tap(R.id.component_group_settings_ui_notifications_button);
        find("Comments on my posts");
        find("Campus announcements");
    }
}
