package com.jalladex.view.page.campusguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.AppHarness;
import com.jalladex.controller.service.REFirebaseMessagingService;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13 job 3: the school's emergency announcement, arriving by push, shows EmergencyNotificationPage; holding Close dismisses it for good */
@Config(qualifiers = "w360dp-h2000dp")
public class EmergencyNotificationTest extends AppHarness {

    /**
     * The record the server returns; its id 12100 and store_id 505 are the push's extra_obj_id and
     * related_obj_id.
     */
    private static final String EMERGENCY = "{\"store_announcement\": [{\"id\": 12100, \"school_id\": 1, \"store_id\": 505,"
            + " \"store_name\": \"Vista Student Union\", \"store_logo_url\": \"\", \"subject\": \"Campus closed\","
            + " \"message\": \"A storm is coming: stay indoors.\", \"metadata\": [], \"sent_time\": 1796947200, \"priority\": 0}]}";

    @Test
    public void emergencyAnnouncementShowsUntilClosed() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        find("Campus tours");
        // Added before the push, so whatever the push makes the app fetch already includes it.
        server.add(new JSONObject(EMERGENCY)); // the school sends an emergency announcement
        // the host (Firebase's push service through Play services) hands the push to the app's messaging service...
        Bundle data = new Bundle();
        data.putString("message", "Campus closed");
        // related_obj_id 505 and extra_obj_id 12100 tie this push to the record above.
        data.putString("custom_data", "{\"type\":301,\"related_obj_id\":505,\"extra_obj_id\":12100}");
        Robolectric.buildService(REFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Intent started; // ...and the system starts REService with the intent it sent
        // Skips services started for other reasons until the one carrying the push's RECEIVE
        // action.
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"com.google.android.c2dm.intent.RECEIVE".equals(started.getAction()));
        // The service is driven by hand with that intent, as its first start.
        activity.getService().onStartCommand(started, 0, 1);
        waitFor("Campus closed\nA storm is coming: stay indoors.\nVista Student Union"); // over the campus guide

        View close = activity.findViewById(R.id.subpage_emergency_notification_close_button);
        // Down time and event time share the current uptime.
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, never UP, so Close is held rather than tapped.
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); // the user holds Close
        settle();
        assertFalse(texts().toString(), texts().contains("Close"));
        background();
        foreground(); // read: it does not come back
        assertFalse(texts().toString(), texts().contains("Close"));
        find("Campus tours");
    }
}
