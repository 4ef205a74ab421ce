package com.jalladex.view.page.community;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import android.widget.ListView;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14 job 1: the campus wall from the community tab: read, post, comment, like, edit, delete, flag */
public class CampusWallTest extends AppHarness {

    @Test
    public void readsPostsCommentsLikesEditsDeletesAndFlags() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        openWall("General");
        find("Anyone up for a MATH 101 study group on Thursday evening at the library?");
        find("3 likes");

        tap(activity.getString(R.string.like));
        find("4 likes");
        assertEquals(1, thread(201).getInt("like"));
        tap(activity.getString(R.string.like));
        find("3 likes");
        assertEquals(0, thread(201).getInt("like"));

        // the composer refuses an empty post
        tap(activity.getString(R.string.share_something));
        tap(R.id.header_validate_button);
        assertEquals(activity.getString(R.string.message_text_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        type(R.id.new_message_textfield, "Lost a blue umbrella near the gym");
        tap(activity.getString(R.string.add_photo));
        tap(activity.getString(R.string.photo_library));
        pickPhoto();
        tap(R.id.header_validate_button);
        find("Lost a blue umbrella near the gym");
        JSONObject post = last("campus_wall_thread");
        assertEquals(1, post.getInt("post_type"));
        assertEquals("[\"http://127.0.0.1:8089/uploads/0\"]", post.getJSONArray("message_image_url_list").toString().replace("\\/", "/"));

        tapIn("Lost a blue umbrella near the gym", activity.getString(R.string.comment));
        type(R.id.component_write_new_comment_footer_textview, "Try the lost and found desk");
        tap(activity.getString(R.string.send));
        find("Try the lost and found desk");
        JSONObject comment = last("campus_wall_comment");
        assertEquals(post.getInt("id"), comment.getInt("thread_id"));
        tapIn("Try the lost and found desk", activity.getString(R.string.like));
        assertEquals(1, last("campus_wall_comment").getInt("like"));

        editThenDelete("Try the lost and found desk", R.string.edit_comment_action, "Try the lost and found desk at the library", "campus_wall_comment", "comment");
        back();
        editThenDelete("Lost a blue umbrella near the gym", R.string.edit_post, "Lost a blue umbrella near the gym, found it!", "campus_wall_thread", "message");

        // switching walls through the drawer, then flagging another student's post
        openWall("Buy & Sell");
        tapIn("Selling my CHEM 110 textbook, like new. $40.", activity.getString(R.string.options));
        tap(activity.getString(R.string.flag_post));
        tap(activity.getString(R.string.yes).toUpperCase());
        assertEquals(-1, thread(202).getInt("like"));
    }

    /** a second page of the wall is the slice after the first: each post shows once when the user scrolls down */
    @Test
    public void scrollingLoadsTheNextPage() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/sample.json")), StandardCharsets.UTF_8));
        JSONArray threads = data.getJSONArray("campus_wall_thread");
        for (int i = 1; i <= 25; i++) {
            threads.put(new JSONObject(threads.getJSONObject(0).toString()).put("id", 4000 + i).put("message", "Notice " + i));
        }
        Files.write(Paths.get("target/wall-pages.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        start("target/wall-pages.json");
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        openWall("General");
        ListView list = ((PullToRefreshListViewContainer) activity.findViewById(R.id.page_wall_threads_list)).getListView();
        for (int i = 0; i < 3; i++) {
            list.setSelection(list.getCount() - 1); // the user scrolls to the bottom
            settle();
        }
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CampusWallThread) assertTrue(ids.add(((CampusWallThread) item).id));
        }
        assertEquals(26, ids.size());
    }

    /** edits the user's own post or comment through its options, then deletes it: both reach the stand-in */
    private void editThenDelete(String text, int editLabel, String newText, String collection, String field) throws Exception {
        tapIn(text, activity.getString(R.string.options));
        tap(activity.getString(editLabel));
        type(R.id.new_message_textfield, newText);
        tap(R.id.header_validate_button);
        find(newText);
        assertEquals(newText, last(collection).getString(field));
        tapIn(newText, activity.getString(R.string.options));
        tap(activity.getString(R.string.delete));
        tap(activity.getString(R.string.yes).toUpperCase());
        assertFalse(texts().contains(newText));
        assertEquals(3, server.collection(collection).size());
    }

    /** the device's photo library answers the app's pick request with one picture */
    private void pickPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** opens the community drawer and picks a wall (the drawer slides while frames are drawn) */
    private void openWall(String name) throws Exception {
        tap(R.id.header_drawer_button);
        screenshot("target/community-drawer.png");
        tap(name);
        screenshot("target/community-wall.png");
        settle();
    }

    private JSONObject thread(int id) {
        for (JSONObject o : server.collection("campus_wall_thread")) if (o.optInt("id") == id) return o;
        throw new AssertionError("no thread " + id);
    }

    private JSONObject last(String collection) {
        List<JSONObject> all = server.collection(collection);
        return all.get(all.size() - 1);
    }
}
