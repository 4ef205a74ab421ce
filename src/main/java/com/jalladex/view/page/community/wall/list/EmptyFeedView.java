/*
 * Footer shown at the end of a wall list when the feed is empty. update either shows it with the
 * given image and text resources, or hides it and collapses its height.
 */
package com.jalladex.view.page.community.wall.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class EmptyFeedView {
    private final View view;

    private final ImageView imageView;
    private final TextView textView;

    public EmptyFeedView(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching, so it gets the parent's layout params,
        // which update later edits.
        view = UiUtils.getLayoutInflater2(context).inflate(R.layout.component_empty_feed, parent, false);
        imageView = view.findViewById(R.id.page_wall_tab_empty_feed_image);
        textView = view.findViewById(R.id.page_wall_tab_empty_feed_text);
    }

    public View getView() {
        return view;
    }

    /**
     * When hidden, imageId and textId are not read, the bitmap is cleared and the height drops to
     * 1 pixel. When shown, textId is passed to setText, so it must be a valid string resource.
     */
    public void update(Context context, boolean showEmptyFeedFooter, int imageId, int textId) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (showEmptyFeedFooter) {
            view.setVisibility(View.VISIBLE);
            ImageLoader.showResource(context, imageView, imageId);
            textView.setText(textId);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            view.setVisibility(View.GONE);
            imageView.setImageBitmap(null);
            params.height = 1;
        }
        view.setLayoutParams(params);
    }
}
