/*
 * Tints both the image and the background with one SRC_IN colour filter, chosen from three
 * optional colours: disabled wins over pressed, pressed wins over normal, and an unset choice
 * falls through to the next. Every setter, every new image or background and every drawable state
 * change recomputes the colour through applyPaintColor. The tint therefore follows press and
 * enable changes without callers redrawing. A null or transparent colour removes the filters
 * instead, so the drawables show their own colours.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * An image view whose image and background are drawn scaled to the view, in one flat colour
 * (the paint colour), which changes when the view is pressed or disabled; a transparent paint colour leaves their own colours.
 */
public class ViewWithFlatScaledBackground extends ViewWithScaledBackground {

    /**
     * All three colours are null until set. A null pressed or disabled colour falls back to the
     * next choice; a null normal colour means no tint.
     */
    @Nullable private Integer paintColor;
    @Nullable private Integer paintPressedColor;
    @Nullable private Integer paintDisabledColor;

    public ViewWithFlatScaledBackground(Context context) {
        super(context);
    }

    public ViewWithFlatScaledBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewWithFlatScaledBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPaintColor(int color) {
        paintColor = color;
        applyPaintColor();
    }

    public void setPaintPressedColor(int color) {
        paintPressedColor = color;
        applyPaintColor();
    }

    public void setPaintDisabledColor(int color) {
        paintDisabledColor = color;
        applyPaintColor();
    }

    public void setAllPaintColors(int color) {
        paintColor = color;
        paintPressedColor = color;
        paintDisabledColor = color;
        applyPaintColor();
    }

    /**
     * Rotates the view to the given angle (in degrees) with an animation, and keeps it there.
     */
    public void setPersistentRotationWithTransitionAnimation(float degrees) {
        // Cancelling first makes a new call start from the current angle, replacing any rotation
        // still animating; the turn takes 200 ms.
        animate().cancel();
        animate().rotation(degrees).setDuration(200).start();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // A new background has no filter yet, so the current tint is applied to it again.
        applyPaintColor();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        applyPaintColor();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyPaintColor();
    }

    @Nullable
    private Integer currentPaintColor() {
        // Example: when the view is disabled and pressed with both colours set, the disabled
        // colour is used. When it is disabled and pressed with no disabled colour, the pressed
        // colour is used.
        if (!isEnabled() && paintDisabledColor != null) {
            return paintDisabledColor;
        }
        if (isPressed() && paintPressedColor != null) {
            return paintPressedColor;
        }
        return paintColor;
    }

    private void applyPaintColor() {
        final Integer color = currentPaintColor();
        final Drawable background = getBackground();
        // Transparent is treated as no tint, because an SRC_IN filter with a transparent colour
        // would make the drawables invisible.
        if (color == null || color == Color.TRANSPARENT) {
            clearColorFilter();
            if (background != null) {
                background.clearColorFilter();
            }
        }
        else {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
            if (background != null) {
                // mutate gives this background its own state, so the filter does not tint other
                // views that use the same drawable resource.
                background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }
}
