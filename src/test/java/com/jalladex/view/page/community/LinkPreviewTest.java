package com.jalladex.view.page.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Link previews in posts (LinkPreviews): a wall post's link shows the title and image of the page behind it; a YouTube link shows the YouTube block (UIBYoutubePlayer) */
public class LinkPreviewTest extends CommunityHarness {

    /** the page on this machine (stubs/data/web) that the link metadata names as the source of the preview's title and image */
    private static final String PAGE = "http://127.0.0.1:8089/web/news.vista.edu/open-day.html";

    /** opens the General wall with a post whose link metadata is as the service sends it (link type 0: web, 7: YouTube video) */
    private void openPostWithLink(String message, int linkType, String link) throws Exception {
        // The title and favicon lists both name PAGE, with og:title and og:image, so the preview's
        // text and image both come from that one page.
        String source = "[{\"type\": \"og:title\", \"source\": \"" + PAGE + "\"}]";
        // message and link are put into the JSON unescaped, so they must hold no quotes or
        // backslashes.
        start("stubs/data/sample.json", "{\"campus_wall_thread\": [{\"id\": 12701, \"school_id\": 1, \"user_id\": 103, \"display_name\": \"Carla Reyes\","
                + " \"post_type\": 1, \"message\": \"" + message + "\", \"has_image\": false, \"image_list\": [], \"added_time\": 1796000000, \"comment_count\": 0,"
                + " \"likes\": 0, \"user_like\": 0, \"avatar_thumb\": \"\", \"metadata\": [{\"link_url\": \"" + link + "\", \"link_type\": " + linkType + ","
                + " \"link_params\": \"\", \"open_in_browser\": true, \"external_id\": \"vistaOpenDay\", \"title_data_list\": " + source + ", \"description_data_list\": [],"
                + " \"favicon_url_data_list\": " + source.replace("og:title", "og:image") + ", \"image_url_data_list\": [], \"action_list\": []}]}]}");
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        openWall("General");
        // Brings the post on screen so its preview is laid out and loaded.
        scrollTo(message);
    }

    @Test
    public void showsTheTitleAndImageOfALinkedPage() throws Exception {
        // the app previews https links only; the link's page is never fetched, only the sources the metadata names
        openPostWithLink("Open Day is this Saturday, tell your friends!", 0, "https://127.0.0.1:8089/web/news.vista.edu/open-day.html");
        // The title comes from PAGE's og:title. Its parent is the preview block that holds the
        // image.
        View preview = (View) waitFor("Vista College Open Day 2027").getParent();
        // Lets the image load and its fade run before the drawable is read.
        settle();
        TransitionDrawable shown = (TransitionDrawable) first(preview.findViewById(R.id.component_ui_block_link_preview_left_image), ImageView.class).getDrawable(); // the loaded image fades in
        // The last layer is the one faded in, so the loaded bitmap is read from it.
        Bitmap image = ((BitmapDrawable) shown.getDrawable(shown.getNumberOfLayers() - 1)).getBitmap();
        assertEquals(0xFF1E88E5, image.getPixel(image.getWidth() / 2, image.getHeight() / 2)); // the page's og:image (a blue square)
    }

    @Test
    public void showsAYoutubeLinkInThePlayerBlock() throws Exception {
        // Link type 7 sends the same link to the player block instead of the web preview, and the
        // title still comes from PAGE.
        openPostWithLink("Watch the Open Day video", 7, "https://127.0.0.1:8089/web/news.vista.edu/open-day.html");
        View preview = (View) waitFor("Vista College Open Day 2027").getParent();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the system's sticky network state, which a device hands the player's receiver as it registers
        settle();
        // the player is YouTube's iframe player in a web view: it got its page, whose script (and so the video) can't run here
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(first(preview.findViewById(R.id.component_ui_block_link_preview_youtube_player), WebView.class)).getLastLoadDataWithBaseURL();
        // page is null if the web view was handed no data, and this line then throws.
        assertEquals("https://www.youtube.com", page.baseUrl);
        assertTrue(page.data, page.data.contains("YT.Player"));
    }

    /** the first view of that type in the view's tree */
    private static <T extends View> T first(View v, Class<T> type) {
        // Depth-first, children in order. Returns null if the tree has no such view, and the
        // callers then fail with a NullPointerException.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
