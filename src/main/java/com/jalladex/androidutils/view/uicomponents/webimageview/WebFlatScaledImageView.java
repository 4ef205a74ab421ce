/*
 * Web image view whose inner view is a ViewWithFlatScaledBackground, built through a protected
 * factory so that subclasses can supply a different ViewWithFlatScaledBackground.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

public class WebFlatScaledImageView extends AbstractWebImageView<ImageView> {

    public WebFlatScaledImageView(Context context) {
        super(context);
    }

    public WebFlatScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ImageView createImageView(Context context, AttributeSet attrs) {
        return createFlatScaledView(context, attrs);
    }

    protected ViewWithFlatScaledBackground createFlatScaledView(Context context, AttributeSet attrs) {
        // Uses the single-argument constructor when there are no XML attributes, as when the view
        // is created from code, and the attribute constructor otherwise.
        if (attrs == null) {
            return new ViewWithFlatScaledBackground(context);
        } else {
            return new ViewWithFlatScaledBackground(context, attrs);
        }
    }
}
