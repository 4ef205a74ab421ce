/*
 * Web image view backed by a PhotoView from the uk.co.senab photoview library, created through an
 * overridable protected factory.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;

/**
 * ImageView that know how to display an image given an url.
 */
public class WebPhotoView extends AbstractWebImageView<ImageView> {

    /* ********
     *   CONSTRUCTION AND INITIALIZATION
     * ********* */

    public WebPhotoView(Context context) {
        super(context);
    }

    public WebPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView createImageView(Context context, AttributeSet attrs) {
        return createPhotoView(context, attrs);
    }

    protected PhotoView createPhotoView(Context context, AttributeSet attrs) {
        // Unlike the sibling views, attrs is passed on even when null, so the two-argument
        // PhotoView constructor is always used.
        return new PhotoView(context, attrs);
    }
}
