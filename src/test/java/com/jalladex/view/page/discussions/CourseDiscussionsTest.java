package com.jalladex.view.page.discussions;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 3: a course's discussions from its home page: its threads, a thread's comments, the user comments and replies to a comment */
public class CourseDiscussionsTest extends AppHarness {

    @Test
    public void listsThreadsShowsCommentsAndComments() throws Exception {
        openDiscussions();
        find("Problem set 5");
        tap("Problem set 5 is due Friday. Office hours Wednesday 2-4pm.");
        find("Ana Lopez");
        // Comments are drawn in web views, so their text is checked in the HTML loaded into them,
        // not in texts().
        assertTrue(html(activity.getWindow().getDecorView()), html(activity.getWindow().getDecorView()).contains("Does it include question 7?"));

        tap(activity.getString(R.string.write_a_comment));
        // the course's thread list stays under the thread page with its own (hidden) reply field: type into the shown one
        ((EditText) shown(activity.getWindow().getDecorView(), R.id.subpage_social_group_posts_reply_edittext)).setText("Is it open book?");
        tap(activity.getString(R.string.send));
        // The sample data's comment sits at index 0, so the new comment is second.
        assertEquals("Is it open book?", server.collection("social_group_comment").get(1).getString("comment"));
        assertEquals(411, server.collection("social_group_comment").get(1).getInt("thread_id"));
        assertTrue(html(activity.getWindow().getDecorView()).contains("Is it open book?"));
    }

    @Test
    public void repliesToAComment() throws Exception {
        openDiscussions();
        tap("Problem set 5 is due Friday. Office hours Wednesday 2-4pm.");
        shown(activity.getWindow().getDecorView(), R.id.component_ui_block_social_group_comment_reply_container).performClick(); // the comment's reply button
        settle();
        assertTrue(html(activity.getWindow().getDecorView()).contains("Yes, all of them.")); // the comment's replies
        ((EditText) shown(activity.getWindow().getDecorView(), R.id.subpage_social_group_posts_reply_edittext)).setText("Thanks!");
        tap(activity.getString(R.string.send));
        List<JSONObject> replies = server.collection("social_group_sub_comment");
        assertEquals("Thanks!", replies.get(replies.size() - 1).getString("comment"));
        // The reply is stored as a sub-comment linked to comment 421, the one whose reply button
        // was tapped.
        assertEquals(421, replies.get(replies.size() - 1).getInt("comment_id"));
        assertTrue(html(activity.getWindow().getDecorView()).contains("Thanks!"));
    }

    /** signed in, the course's discussions from its home page */
    private void openDiscussions() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Courses");
        tap("College Algebra");
        waitFor(activity.getString(R.string.discussions));
        tap(activity.getString(R.string.discussions));
    }

    /**
     * Returns the first shown view with the id. A hidden subtree is skipped whole, so a hidden
     * view with the same id, like the thread list's reply field, is never returned.
     */
    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** the HTML handed to the web views of the shown rows (the device's WebView draws an HTML comment, and shows it once loaded) */
    private static String html(View v) {
        // A web view that has been handed no data yet contributes an empty string.
        if (v instanceof WebView) return shadowOf((WebView) v).getLastLoadDataWithBaseURL() == null ? "" : shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        if (!v.isShown()) return "";
        StringBuilder out = new StringBuilder();
        // Children are joined in tree order, so the result is the HTML of every shown row.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(html(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
