package com.jalladex.view.page.notificationsettings;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jalladex.AppHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 17 job 4: the notification settings list the categories and their switches; a change reaches the stand-in and is there when the page is opened again; back returns to the centre */
public class NotificationSettingsTest extends AppHarness {

    @Test
    public void switchChangeReachesTheServerAndStays() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Notifications");
        tap("⚙");
        find("Community");
        find("Campus announcements");
        assertTrue(switchOf("Likes on my posts").isChecked());
        touch(find("Likes on my posts")); // the row is covered by its clickable view
        // The switched-off row is the second sub-item of the first stored setting.
        JSONArray community = server.collection("user_notification_setting").get(0).getJSONArray("sub_items");
        assertFalse(((JSONObject) community.get(1)).getBoolean("is_enabled"));
        tap("Notifications"); // the tab: back to the notification centre
        tap("⚙");
        assertFalse(switchOf("Likes on my posts").isChecked());
        back(); // the header's back: the notification centre shows again, no "exit the app?" question
        find("Carla Reyes commented on your post");
        assertFalse(texts().contains("Likes on my posts"));
    }

    /** a finger's tap at the middle of the view, through the window */
    private void touch(View v) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The middle of the view in window coordinates: a view at (16, 300) sized 328 by 48 is
        // touched at (180, 324).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sent through the decor view so whatever view lies on top at that point gets it; the up
        // follows the down by 50 ms, a tap rather than a long press.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** the switch on the row that shows the text */
    private CompoundButton switchOf(String text) {
        // Climbs from the text until a view group holds a switch, then returns that group's first
        // one; the text must sit in a row that has a switch.
        View v = find(text);
        while (!(v instanceof ViewGroup && first((ViewGroup) v) != null)) v = (View) v.getParent();
        return first((ViewGroup) v);
    }

    /**
     * Depth-first in child order, each child group searched fully before the next; null when the
     * group holds no CompoundButton.
     */
    private static CompoundButton first(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof CompoundButton) return (CompoundButton) c;
            if (c instanceof ViewGroup && first((ViewGroup) c) != null) return first((ViewGroup) c);
        }
        return null;
    }
}
