package com.jalladex.controller;

import android.content.Intent;
import android.net.Uri;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Issue 5: a deep link the user opens, without a match (404: "no longer available") and with one (the linked page) */
public class DeepLinkTest extends AppHarness {

    @Test
    public void deepLinkOpensItsPageOrSaysNotFound() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        // the system hands the app a link the user opened
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/nothing-here")));
        assertEquals(activity.getString(R.string.error_message_content_no_longer_available), ShadowToast.getTextOfLatestToast());
        newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vistacollege://open/links/library")));
        find("Library");
    }
}
