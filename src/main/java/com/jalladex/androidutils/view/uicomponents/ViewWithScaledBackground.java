package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that scales its image to fit inside it, keeping the image's proportions.
 */
public class ViewWithScaledBackground extends AppCompatImageView {

    public ViewWithScaledBackground(Context context) {
        super(context);
        // FIT_CENTER scales the image to fit inside the view, keeping its proportions and centring
        // it. Every constructor sets it.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public ViewWithScaledBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public ViewWithScaledBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
