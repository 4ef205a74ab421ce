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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 17 job 2: a push message (a comment on Ana's wall post) reaches the app in the background and shows the notification */
public class PushMessageTest extends AppHarness {

    @Test
    public void pushMessageShowsTheNotification() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        background();

        // the host (Firebase's push service through Play services) hands the message's data to the app's messaging service
        Bundle data = new Bundle();
        data.putString("message", "Carla Reyes commented on your post");
        data.putString("custom_data", "{\"type\":2,\"user_id\":103,\"related_obj_id\":201,\"extra_obj_id\":212}");
        Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // the system starts REService with the intent the messaging service sent
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !"com.google.android.c2dm.intent.RECEIVE".equals(started.getAction()));
        assertNotNull(started);
        activity.getService().onStartCommand(started, 0, 1);
        settle();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Carla Reyes commented on your post", shadowOf(shown).getContentText().toString());
        assertEquals("Vista College", shadowOf(shown).getContentTitle().toString());
        assertEquals("SOCIAL", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("SOCIAL"));
        assertEquals(2131231350, shown.getSmallIcon().getResId());
    }
}
