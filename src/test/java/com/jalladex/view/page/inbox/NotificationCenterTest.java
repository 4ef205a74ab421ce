package com.jalladex.view.page.inbox;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Issue 17 job 3: the notification centre tab lists Ana's notifications from the stand-in; opening one marks it read, then "mark all as read" */
public class NotificationCenterTest extends AppHarness {

    @Test
    public void listsNotificationsAndMarksThemRead() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Notifications");
        find("Carla Reyes commented on your post");
        tap("Carla Reyes commented on your post");
        // Opening one notification marks only that one read; the other stays unread until "mark
        // all as read".
        assertTrue(read(561) && !read(563));
        back();
        // The button asks for confirmation; the next tap answers it.
        tap(R.id.subpage_notification_center_mark_all_as_read_button);
        tap(activity.getString(R.string.mark_all_as_read));
        assertTrue(read(563));
    }

    /**
     * A notification counts as read once its read_at_epoch is above 0; an id not in the collection
     * counts as unread.
     */
    private boolean read(int id) throws Exception {
        for (JSONObject n : server.collection("user_notification")) if (n.getInt("id") == id) return n.getLong("read_at_epoch") > 0;
        return false;
    }
}
