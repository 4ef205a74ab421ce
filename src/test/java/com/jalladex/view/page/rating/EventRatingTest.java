package com.jalladex.view.page.rating;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job: rating — after sign-in the app asks the user to rate an ended event they were checked in at, and sends the rating and comment. */
public class EventRatingTest extends AppHarness {

    @Test
    public void ratesAnAttendedEvent() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("My Activities");
        background(); // the user leaves the app and comes back: the app checks for attended events left to rate
        foreground();
        waitFor("Fall Career Fair");
        View page = find("Fall Career Fair").getRootView(); // the rating page's window
        ((ViewGroup) page.findViewById(R.id.subpage_item_rating_ratingbar)).getChildAt(3).performClick(); // the fourth star
        ((EditText) page.findViewById(R.id.subpage_item_rating_comment_edittext)).setText("Met two employers");
        tap(activity.getString(R.string.submit_rating_action));
        // The thank-you comes as a toast, not a view, so it is read from ShadowToast.
        assertEquals(activity.getString(R.string.thank_you_for_your_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(texts().toString(), texts().contains("Fall Career Fair")); // the page closed, nothing else to rate
        // The fifth event in the collection is the ended one the user was checked in at.
        JSONObject event = server.collection("event").get(4);
        // Child index 3 is the fourth star, stored as 80 percent.
        assertEquals(80, event.getInt("user_rating_percent"));
        assertEquals("Met two employers", event.getString("user_feedback_text"));
    }
}
