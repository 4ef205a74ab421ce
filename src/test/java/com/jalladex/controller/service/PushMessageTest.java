package com.jalladex.controller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17 job 2: a push message (a comment on Ana's wall post) reaches the app in the background and shows the notification; opening one routes to its page */
public class PushMessageTest extends AppHarness {

    @Test
    public void pushMessageShowsTheNotification() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        background();

        // Type 2, with the post and comment ids the sample data holds.
        push("Carla Reyes commented on your post", "{\"type\":2,\"user_id\":103,\"related_obj_id\":201,\"extra_obj_id\":212}");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Carla Reyes commented on your post", shadowOf(shown).getContentText().toString());
        assertEquals("Vista College", shadowOf(shown).getContentTitle().toString());
        assertEquals("SOCIAL", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("SOCIAL"));
        assertEquals(2131231350, shown.getSmallIcon().getResId());
    }

    /** Issue 17 job 2: opening the notification of a new wall post routes to its category's wall, where the post shows */
    @Test
    public void openingAWallPostNotificationShowsItsWall() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        background();
        push("Carla Reyes posted in Announcements", "{\"type\":1,\"user_id\":103,\"related_obj_id\":203,\"extra_obj_id\":3}");
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // the user taps it: the system sends the notification's pending intent to REService, then the app comes up
        activity.getService().onStartCommand(shadowOf(shown.contentIntent).getSavedIntent(), 0, 2);
        // The app comes up after the tap has been handled, so the routed page shows on return.
        foreground();
        // Both the wall's name and the post's text must be on the screen.
        assertTrue(texts().containsAll(Arrays.asList("Announcements", "Math tutoring hours are extended during finals week: Mon-Thu 4-8pm in Science Hall 104.")));
    }

    /** the host (Firebase's push service through Play services) hands the message's data to the app's messaging service,
     *  then the system starts REService with the intent the messaging service sent */
    private void push(String message, String customData) throws Exception {
        Bundle data = new Bundle();
        data.putString("message", message);
        data.putString("custom_data", customData);
        // The messaging service is built directly and given the message, as the host would deliver
        // it.
        Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Skips other services started meanwhile, up to the intent with the RECEIVE action.
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !"com.google.android.c2dm.intent.RECEIVE".equals(started.getAction()));
        // Null means the messaging service started nothing with that action.
        assertNotNull(started);
        // REService handles the intent on the app's own service instance.
        activity.getService().onStartCommand(started, 0, 1);
        settle();
    }
}
