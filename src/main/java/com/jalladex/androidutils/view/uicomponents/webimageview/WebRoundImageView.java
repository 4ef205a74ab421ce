/*
 * Web image view backed by a RoundImageView, which the overridable factory creates with or without
 * the layout attributes and then sets to center-crop scaling.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundImageView;

public class WebRoundImageView extends AbstractWebImageView<ImageView> {

    /* ********
     *   CONSTRUCTION AND INITIALIZATION
     * ********* */

    public WebRoundImageView(Context context) {
        super(context);
    }

    public WebRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView createImageView(Context context, AttributeSet attrs) {
        return createRoundImageView(context, attrs);
    }

    protected RoundImageView createRoundImageView(Context context, AttributeSet attrs) {
        RoundImageView imageView;
        if (attrs == null) {
            imageView = new RoundImageView(context);
        } else {
            imageView = new RoundImageView(context, attrs);
        }
        // Applied after construction, so it overrides any scale type from XML attributes, though
        // setScaleType on the outer view can still change it later.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
