package com.jalladex.view.page.campusguide;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/** Issue 13 job 3: an emergency announcement of the school shows EmergencyNotificationPage after sign-in; holding Close dismisses it */
@Config(qualifiers = "w360dp-h2000dp")
public class EmergencyNotificationTest extends AppHarness {

    private static final String EMERGENCY = "{\"store_announcement\": [{\"id\": 12100, \"school_id\": 1, \"store_id\": 505,"
            + " \"store_name\": \"Vista Student Union\", \"store_logo_url\": \"\", \"subject\": \"Campus closed\","
            + " \"message\": \"A storm is coming: stay indoors.\", \"metadata\": [], \"sent_time\": 1767398400, \"priority\": 0}]}";

    @Test
    public void emergencyAnnouncementShowsUntilClosed() throws Exception {
        start("stubs/data/sample.json", EMERGENCY);
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus closed\nA storm is coming: stay indoors.\nVista Student Union"); // over the campus guide
        View close = activity.findViewById(R.id.subpage_emergency_notification_close_button);
        long t = SystemClock.uptimeMillis();
        close.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)); // the user holds Close
        settle();
        assertFalse(texts().toString(), texts().contains("Close"));
        background();
        foreground(); // read: it does not come back
        assertFalse(texts().toString(), texts().contains("Close"));
        find("Campus tours");
    }
}
