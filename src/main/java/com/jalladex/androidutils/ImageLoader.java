package com.jalladex.androidutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jalladex.utils.CommonUtils;

/**
 * Load images from any file source.
 */

public class ImageLoader {
    /**
     * Prefix for strings that encode a drawable id, for example id 2131230720 becomes
     * "R.2131230720". applyUrl parses it back.
     */
    private static final String RESOURCE_REF = "R.";

    /**
     * Exactly one source is set per instance. A resourceId of -1 means "no resource".
     */
    public static class ImageSource {
        public final String url;
        public final int resourceId;
        public final Drawable drawable;
        public final Bitmap bitmap;

        public ImageSource(@NonNull String url) {
            this.url = url;
            this.resourceId = -1;
            this.drawable = null;
            this.bitmap = null;
        }
        public ImageSource(@DrawableRes int resourceId) {
            this.url = null;
            this.resourceId = resourceId;
            this.drawable = null;
            this.bitmap = null;
        }
        public ImageSource(@NonNull Drawable drawable) {
            this.url = null;
            this.resourceId = -1;
            this.drawable = drawable;
            this.bitmap = null;
        }
        public ImageSource(@NonNull Bitmap bitmap) {
            this.url = null;
            this.resourceId = -1;
            this.drawable = null;
            this.bitmap = bitmap;
        }
    }
    /**
     * Load image bitmap from url specified.
     * Returned bitmats should be recycled manually when not needed anymore.
     * @param context context
     * @param url url
     * @param width width in pixels
     * @param height height in pixels
     * @return loaded and scaled bitmap or null
     */
    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @Nullable String url, int width, int height) {

        // Returns null without loading anything when the url is null or not a valid URL.
        if (url == null || !URLUtil.isValidUrl(url)) {
            return null;
        }

        try {
            // get() blocks until Glide has loaded and scaled the image, so this must run off the
            // main thread.
            Bitmap bitmap = com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit(width, height).get();
            if (bitmap != null) {
                // The copy is detached from the bitmap Glide manages, which is why the caller owns
                // it and must recycle it.
                return bitmap.copy(bitmap.getConfig(), false);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Get string reference for resource id specified
     *
     * @param resId resource id
     * @return reference
     */
    public static String resourceRef(int resId) {
        return RESOURCE_REF + resId;
    }

    /**
     * Set drawable resource to image view
     *
     * @param context   context
     * @param imageView imageView
     * @param resID     drawable id
     */
    public static void showResource(final Context context, final ImageView imageView, final int resID) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                applyResource(context, imageView, resID);
            }
        });
    }

    /**
     * Priority is bitmap, then drawable, then url, then resourceId. A null source, or one with
     * nothing set, clears the image. Only the url path is posted to the UI thread.
     */
    public static void showSource(Context context, ImageView imageView, ImageSource resource) {
        if(resource == null) {
            imageView.setImageBitmap(null);
            return;
        }
        try {
            if(resource.bitmap != null) {
                imageView.setImageBitmap(resource.bitmap);
            } else if(resource.drawable != null) {
                imageView.setImageDrawable(resource.drawable);
            } else if(!CommonUtils.isEmpty(resource.url)) {
                showUrl(context, imageView, resource.url);
            } else if(resource.resourceId != -1) {
                imageView.setImageResource(resource.resourceId);
            } else {
                imageView.setImageBitmap(null);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void showUrl(final Context context, final ImageView imageView, final String url) {
        showUrl(context, imageView, url, false);
    }

    /**
     * Use this method to set image at url to corresponding ImageView.
     */
    public static void showUrl(final Context context, final ImageView imageView, final String url, final boolean crossFade) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                applyUrl(context, imageView, url, crossFade);
            }
        });
    }


    /**
     * Calls with a null context or runnable are dropped without notice. Outside an Activity, the
     * runnable runs at once on the main thread or is posted to the main looper.
     */
    private static void runOnUiThread(Context context, final Runnable runnable) {
        if (context == null || runnable == null) {
            return;
        }

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Return flag indicating if specified url references to image resource in format RESOURCE_REF{id}
     *
     * @param url Url string
     * @return true if resource reference, false otherwise
     */
    public static boolean isResourceRef(String url) {
        return !CommonUtils.isEmpty(url) && url.startsWith(RESOURCE_REF);
    }

    private static void applyResource(Context context, ImageView imageView, int resourceId) {
        if (resourceId == -1) {
            imageView.setImageBitmap(null);
            return;
        }

        try {
            imageView.setImageResource(resourceId);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set image of url specified to corresponding ImageView.
     *
     * @param context    context
     * @param imageView  imageView
     * @param url        url
     * @param crossFade  true for crossfade animation
     */
    private static void applyUrl(Context context, ImageView imageView, String url, boolean crossFade) {
        if (CommonUtils.isEmpty(url)) {
            imageView.setImageBitmap(null);
        } else {
            try {
                com.bumptech.glide.RequestBuilder<Drawable> req;
                if (isResourceRef(url)) {
                    // A non-numeric suffix throws NumberFormatException, which the catch below
                    // prints, and the view keeps its old image.
                    int resourceId = Integer.parseInt(url.substring(RESOURCE_REF.length()));
                    req = com.bumptech.glide.Glide.with(context).load(Integer.valueOf(resourceId));
                } else {
                    req = com.bumptech.glide.Glide.with(context).load(url);
                }

                if (crossFade) {
                    req = req.skipMemoryCache(true);
                } else {
                    req = req.dontAnimate();
                }

                req.transition(new DrawableTransitionOptions().crossFade()).into(imageView);

            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
