/*
 * Web image view backed by a plain ImageView, whose constructor is chosen by whether layout
 * attributes were supplied, so XML attributes reach the inner view.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that know how to display an image given an url.
 */
public class WebImageView extends AbstractWebImageView<ImageView> {

    /* ********
     *   CONSTRUCTION AND INITIALIZATION
     * ********* */

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView createImageView(Context context, AttributeSet attrs) {
        // A null attrs means this view was built from code through its single-argument
        // constructor.
        if (attrs == null) {
            return new ImageView(context);
        } else {
            return new ImageView(context, attrs);
        }
    }
}
