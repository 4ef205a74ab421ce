/*
 * Fixes the corner radius to the rounded_rect_radius dimension in both constructors, so the view
 * does not draw as a circle unless setTargetRadius(null) is called later. getDimension returns a
 * value already converted to pixels.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import com.readyeducation.vistacollege.R;

/**
 * An image view with rounded corners (of the app's rounded_rect_radius).
 */
public class RoundedImageView extends RoundImageView {

    public RoundedImageView(Context context) {
        super(context);
        setTargetRadius(context.getResources().getDimension(R.dimen.rounded_rect_radius));
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTargetRadius(context.getResources().getDimension(R.dimen.rounded_rect_radius));
    }
}
