package com.jalladex.controller.service;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Issue 36: signing in registers the device's push token (Play services' Instance ID service, stand-in) on the web service
 *  as the user's device; signing out leaves it as it is (the app has no school then: its registrar sends nothing) */
public class PushRegistrationTest extends AppHarness {

    @Test
    public void signingInRegistersThePushToken() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        List<JSONObject> registrations = server.collection("fcm_registration_id");
        assertEquals(1, registrations.size());
        JSONObject registration = registrations.get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registration.getString("registration_id"));
        assertEquals(101, registration.getInt("user_id"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, registration.getString("device_model"));
        assertEquals(1, registration.getInt("is_activated"));
        // The whole collection is kept as text, so any registration added, changed or removed by
        // signing out makes the final comparison fail.
        String registered = registrations.toString();

        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.settings));
        tap(activity.getString(R.string.logout));
        tap(activity.getString(R.string.yes).toUpperCase());
        // Waiting for the sign-in screen makes sure sign-out has finished before the collection is
        // compared again.
        find(activity.getString(R.string.sign_in));
        assertEquals(registered, server.collection("fcm_registration_id").toString());
    }
}
