/*
 * Draws a filled, anti-aliased circle in a single color, centered in the canvas clip area and
 * sized to fit its shorter side. The color is applied to the paint on every draw call.
 */
package com.jalladex.androidutils.view.ripple;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

public class DotDrawable extends ShapeDrawable {
    @ColorInt
    private final int color;
    @NonNull
    private final Paint paint;

    public DotDrawable( @ColorInt int color) {
        this.color = color;

        this.paint = new Paint();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    public void draw(Canvas canvas) {
        this.paint.setColor(this.color);
        final int clipWidth = UiUtils.getClipWidth(canvas);
        final int clipHeight = UiUtils.getClipHeight(canvas);
        // For a 100 by 60 clip, the center is (50, 30) and the radius is min(100, 60) / 2 = 30.
        canvas.drawCircle(clipWidth / 2.0F, clipHeight / 2.0F, Math.min(clipWidth, clipHeight) / 2.0F, paint);
    }
}
