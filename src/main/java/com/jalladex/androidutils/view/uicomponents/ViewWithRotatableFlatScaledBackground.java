/*
 * Adds an on/off spin. Turning it on starts an endless one-second linear rotation from 0 to 360
 * degrees about the view's centre; turning it off clears the animation. The flag makes repeated
 * calls with the same value do nothing, so an icon that is already spinning is not restarted.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A {@link ViewWithFlatScaledBackground} that can spin around its centre, e.g. while something loads.
 */
public class ViewWithRotatableFlatScaledBackground extends ViewWithFlatScaledBackground {

    private boolean rotating = false;

    public ViewWithRotatableFlatScaledBackground(Context context) {
        super(context);
    }

    public ViewWithRotatableFlatScaledBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotateAnimationOn(boolean on) {
        if (on == rotating) {
            return;
        }
        rotating = on;
        if (on) {
            // Pivot values of 0.5 relative to the view itself place the pivot at its centre.
            RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setRepeatCount(Animation.INFINITE);
            startAnimation(rotation);
        }
        else {
            clearAnimation();
        }
    }
}
