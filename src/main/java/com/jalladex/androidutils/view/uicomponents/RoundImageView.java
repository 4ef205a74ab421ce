/*
 * Clips the inherited image drawing to a rounded rectangle, rebuilt on every draw from the current
 * size, and then strokes an outline on top when an outline width is set. With no target radius,
 * the radius is half the shorter side, so a square view draws as a circle and a wider view as a
 * pill shape. The setters only change the paint or the radius and invalidate, so the next onDraw
 * picks up the change.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalladex.androidutils.UiUtils;

/**
 * An image view cut to a circle (or, with a target radius, to a rectangle with corners of that radius), with an
 * optional outline around it.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable private Float targetRadius = null; //null: a full circle
    /**
     * In pixels. Zero means no outline is drawn. It is set only through setOutlineWidthDip.
     */
    private float outlineWidth = 0;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.LTGRAY);
    }

    public void setOutlineColor(int color) {
        outlinePaint.setColor(color);
        invalidate();
    }

    public void setOutlineWidthDip(float widthDip) {
        outlineWidth = UiUtils.dpToPx(getContext(), widthDip);
        outlinePaint.setStrokeWidth(outlineWidth);
        invalidate();
    }

    /**
     * The corner radius in pixels; null cuts the image to a circle.
     */
    public void setTargetRadius(@Nullable Float targetRadius) {
        this.targetRadius = targetRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth();
        final float height = getHeight();
        // Example: a 100 by 60 view with no target radius gets a radius of 30.
        final float radius = targetRadius == null ? Math.min(width, height) / 2f : targetRadius;

        bounds.set(0, 0, width, height);
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);

        // save and restore limit the clip to the image drawing, so the outline drawn below is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        if (outlineWidth > 0) {
            // A stroke is centred on its path, so the rectangle is inset by half the stroke width
            // to keep the whole outline inside the view. Example: a 4 px outline insets by 2, and
            // a radius of 30 becomes 28.
            final float half = outlineWidth / 2f;
            bounds.set(half, half, width - half, height - half);
            // Clamped at zero for outlines wider than twice the radius.
            final float outlineRadius = Math.max(0, radius - half);
            canvas.drawRoundRect(bounds, outlineRadius, outlineRadius, outlinePaint);
        }
    }
}
