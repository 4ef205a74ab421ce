/*
 * Web image view backed by a RoundedImageView, which the overridable factory creates with or
 * without the layout attributes and then sets to center-crop scaling.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundedImageView;

public class WebRoundedImageView extends AbstractWebImageView<ImageView> {

    /* ********
     *   CONSTRUCTION AND INITIALIZATION
     * ********* */

    public WebRoundedImageView(Context context) {
        super(context);
    }

    public WebRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView createImageView(Context context, AttributeSet attrs) {
        return createRoundedImageView(context, attrs);
    }

    protected RoundedImageView createRoundedImageView(Context context, AttributeSet attrs) {
        RoundedImageView imageView;
        if (attrs == null) {
            imageView = new RoundedImageView(context);
        } else {
            imageView = new RoundedImageView(context, attrs);
        }
        // Applied after construction, so it overrides any scale type given in XML attributes,
        // though setScaleType on the outer view can still change it afterwards.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
