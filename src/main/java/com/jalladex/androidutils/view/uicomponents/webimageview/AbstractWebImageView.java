/*
 * Hosts one image view, made by the subclass factory createImageView and stretched to fill this
 * RelativeLayout, and loads images into it from URLs, resources, bitmaps or drawables. URL loads
 * go through loadUrl and then applyUrl, which clears the current image and hands the URL to
 * ImageLoader.showUrl. A load that is not full quality and arrives before the view has a size is
 * parked in retryAction, and onSizeChanged runs it once both sides are nonzero.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.utils.CommonUtils;

/**
 * ImageView that know how to display an image given an url.
 */
public abstract class AbstractWebImageView<T extends ImageView> extends RelativeLayout {

    final T imageView;

    /**
     * Holds at most one parked load, and each later loadUrl call replaces or clears it, so only
     * the newest URL is applied after layout.
     */
    private Runnable retryAction = null;

    /* ********
     *   CONSTRUCTION AND INITIALIZATION
     * ********* */

    public AbstractWebImageView(Context context) {
        super(context);

        // createImageView runs inside the superclass constructor, before any subclass field
        // initializers, so implementations must not read their own instance fields.
        imageView = createImageView(context, null);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public AbstractWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageView = createImageView(context, attrs);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    protected abstract T createImageView(Context context, AttributeSet attrs);

    public T getImageView() {
        return imageView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: setBitmapUrl("a") at width 0 parks a load, and a later onSizeChanged(120, 80,
        // 0, 0) runs applyUrl("a", false).
        if (w != 0 && h != 0 && retryAction != null) {
            retryAction.run();
        }
    }

    /* ********
     *   INTERNAL LOADING UTIL METHODS
     * ********* */

    // Loads that are not full quality wait until the view has a size.
    private void loadUrl(@Nullable final String url, final boolean fullQuality) {

        // A null URL or a full-quality request is applied at once, and either one cancels any
        // parked load.
        if (url == null || fullQuality) {
            retryAction = null;
        } else {
            // Returns without touching the current image, so the old picture stays until the
            // parked load runs.
            if (getWidth() == 0 || getHeight() == 0) {
                retryAction = new Runnable() {
                    @Override
                    public void run() {
                        applyUrl(url, false);
                    }
                };
                return;
            }
            retryAction = null;
        }

        applyUrl(url, fullQuality);
    }

    private void applyUrl(@Nullable final String url, final boolean fullQuality) {

        // Cleared first so the previous image does not remain while the new URL loads or when the
        // URL is empty.
        imageView.setImageBitmap(null);

        if (CommonUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.showUrl(getContext(), imageView, url, fullQuality);
    }

    /* ********
     *   ADDITIONAL IMAGE METHODS
     * ********* */

    public void setBitmapUrl(@Nullable final String url) {
        loadUrl(url, false);
    }

    public void setBitmapUrlFullQuality(@Nullable final String url) {
        loadUrl(url, true);
    }

    public void setImage(@Nullable ImageLoader.ImageSource source) {

        // Sources are tried in the order drawable, url, resourceId, bitmap, and the first one
        // present wins, with a resourceId of -1 counting as absent. A drawable becomes this
        // layout's background and the image is cleared, while the later branches clear the
        // background.
        if (source == null) {
            setBitmapUrl(null);
        } else if (source.drawable != null) {
            setBackgroundDrawable(source.drawable);
            setBitmapUrl(null);
        } else if (!CommonUtils.isEmpty(source.url)) {
            setBackgroundDrawable(null);
            setBitmapUrl(source.url);
        } else if (source.resourceId != -1) {
            setBackgroundDrawable(null);
            setImageResource(source.resourceId);
        } else if (source.bitmap != null) {
            setBackgroundDrawable(null);
            setImageBitmap(source.bitmap);
        } else {
            setBackgroundDrawable(null);
            setBitmapUrl(null);
        }

    }

    /* ********
     *   STANDARD IMAGE VIEW API
     * ********* */

    private void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        try {
            imageView.setImageDrawable(drawable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setImageResource(int resourceId) {
        try {
            ImageLoader.showResource(getContext(), imageView, resourceId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setScaleType(ImageView.ScaleType type) {
        imageView.setScaleType(type);
    }
}
