package com.jalladex.controller;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

/** Issue 26 job 2: a link opened while signed out asks to sign in first */
public class DeepLinkSignedOutTest extends AppHarness {

    @Test
    public void asksToSignInFirst() throws Exception {
        // Nobody is signed in here.
        start("stubs/data/sample.json");
        // the system hands the app a link the user opened
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/library")));
        // Both the title and the message must be shown.
        find(activity.getString(R.string.deeplink_attendance_login_required_dialog_title));
        find(activity.getString(R.string.deeplink_attendance_login_required_dialog_message));
    }
}
