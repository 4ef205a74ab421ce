package com.jalladex.view.page.campuslinks;

import android.webkit.WebView;

import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;

/** Issue 20, job 4: the Bookstore campus link asks for a term and posts the term's courses to the Follett bookstore's web page */
@Config(shadows = FollettBookstoreTest.PostingWebView.class)
public class FollettBookstoreTest extends AppHarness {

    /** the device's web view: keeps what the page posts (the bookstore itself is an outside host) */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read what the shadow recorded; nothing here resets it between
         * tests.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // URL, one space, then the body as text, the form the assertion expects; the body is
            // decoded with the default charset.
            posted = url + " " + new String(postData);
        }
    }

    @Test
    public void postsTheTermToTheBookstorePage() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Resources");
        scrollTo("Bookstore");
        tap("Bookstore");
        tap("My Courses"); // the term
        find("Bookstore");
        // URL, a space, then the form body: school, term, and the term's course codes joined by
        // commas.
        assertEquals("http://127.0.0.1:8089/web/bookstore.vista.edu/adoptions school=vista&term=fall-2026&courses=MATH101,ENGL101,CHEM110", PostingWebView.posted);
    }
}
