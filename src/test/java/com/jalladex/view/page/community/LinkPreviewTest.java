package com.jalladex.view.page.community;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Link previews in posts (LinkPreviews, UIBLinkPreviewGeneric): a wall post's link shows the title and image of the page behind it */
public class LinkPreviewTest extends CommunityHarness {

    /** a post whose link metadata (as the service sends it) names the page to read the preview from: a page served on this machine (stubs/data/web) */
    private static final String POST = "{\"campus_wall_thread\": [{\"id\": 12701, \"school_id\": 1, \"user_id\": 103, \"display_name\": \"Carla Reyes\", \"post_type\": 1,"
            + " \"message\": \"Open Day is this Saturday, tell your friends!\", \"has_image\": false, \"image_list\": [], \"added_time\": 1796000000, \"comment_count\": 0,"
            + " \"likes\": 0, \"user_like\": 0, \"avatar_thumb\": \"\", \"metadata\": [{\"link_url\": \"https://127.0.0.1:8089/web/news.vista.edu/open-day.html\", \"link_type\": 0,"
            + " \"link_params\": \"\", \"open_in_browser\": true, \"title_data_list\": [{\"type\": \"og:title\", \"source\": \"http://127.0.0.1:8089/web/news.vista.edu/open-day.html\"}],"
            + " \"description_data_list\": [], \"favicon_url_data_list\": [{\"type\": \"og:image\", \"source\": \"http://127.0.0.1:8089/web/news.vista.edu/open-day.html\"}],"
            + " \"image_url_data_list\": [], \"action_list\": []}]}]}";

    @Test
    public void showsTheTitleAndImageOfALinkedPage() throws Exception {
        start("stubs/data/sample.json", POST);
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        openWall("General");
        scrollTo("Open Day is this Saturday, tell your friends!");
        View preview = (View) waitFor("Vista College Open Day 2027").getParent();
        settle();
        TransitionDrawable shown = (TransitionDrawable) image(preview.findViewById(R.id.component_ui_block_link_preview_left_image)).getDrawable(); // the loaded image fades in
        Bitmap image = ((BitmapDrawable) shown.getDrawable(shown.getNumberOfLayers() - 1)).getBitmap();
        assertEquals(0xFF1E88E5, image.getPixel(image.getWidth() / 2, image.getHeight() / 2)); // the page's og:image (a blue square)
    }

    private static ImageView image(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
