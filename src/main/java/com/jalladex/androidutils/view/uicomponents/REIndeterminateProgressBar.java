/*
 * Draws a rotating arc that grows and shrinks over a repeating 1500 ms cycle. Timing comes from
 * the wall clock rather than from an animator. The constructor reads the color, radius and line
 * width from XML attributes, and a color of 0 is replaced by the branding color, which
 * updateDefaultColor can refresh later. Each onDraw works out the arc's start and sweep from the
 * current time, rotates the canvas on a 3000 ms period, and draws into bounds from
 * computeArcBounds. It then invalidates itself, so frames keep coming while the view is drawn.
 * startPhaseFlipped and startAngle carry state from one frame to the next.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.app.AppBranding;

public class REIndeterminateProgressBar extends View {
    private final Paint paint;
    private int circleColor;
    /**
     * True when the XML color was missing or 0; only then does updateDefaultColor replace
     * circleColor.
     */
    private boolean useDefaultColor = false;
    
    private float specificRadius = 0.0F;
    private float lineWidth = 0.0F;
    
    /**
     * Makes sure startAngle moves back 90 degrees only once per cycle, on the first frame drawn
     * inside the initial delay window.
     */
    private boolean startPhaseFlipped = false;
    private float startAngle = 0.0F;
    private RectF arcBounds = null;
    
    public REIndeterminateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.REIndeterminateProgressBar, 0, 0);
        try {
            circleColor = a.getColor(ResourceIds.Styleable.REIndeterminateProgressBar_reIndeterminateProgressBarColor, 0);
            // A color attribute explicitly set to 0 (fully transparent) can't be told apart from
            // an unset one, so it also falls back to the branding color.
            useDefaultColor = (circleColor == 0);
            
            if (useDefaultColor) {
                circleColor = AppBranding.getBrandingColor(context);
            }
            specificRadius = a.getDimension(ResourceIds.Styleable.REIndeterminateProgressBar_reIndeterminateProgressBarRadius, 0.0F);
            lineWidth      = a.getDimension(ResourceIds.Styleable.REIndeterminateProgressBar_reIndeterminateProgressBarLineWidth,  0.0F);
        }
        finally {
            a.recycle();
        }
    }
    
    /**
     * cos(x·π/2 − π) + 1 maps 0 to 0 and 1 to 1, starting slowly and speeding up; for example 0.5
     * gives cos(−3π/4) + 1 ≈ 0.293.
     */
    private static float easeSine(float input) {
        return (float)Math.cos(input * Math.PI/2.0 + (-Math.PI)) + 1.0F;
    }
    
    private RectF computeArcBounds(float strokeWidth) {
        float width  = getWidth()  - strokeWidth;
        float height = getHeight() - strokeWidth;
        // Rebuilds the rectangle when none exists yet, or when the stroke-reduced width or height
        // differs from the stored right or bottom edge.
        if (arcBounds == null || width != arcBounds.right || height != arcBounds.bottom) {
            // Offsets by half the stroke because the stroke is centered on the path; a 100 px view
            // with a 12 px stroke gives edges from 6 to 94.
            float c = strokeWidth/2.0F;
            // A radius of 0 fills the view; otherwise the circle of specificRadius is centered on
            // getWidth()/2, getHeight()/2, since x + c equals half the full width.
            if (specificRadius == 0.0F) {
                arcBounds = new RectF(c, c, width + c, height + c);
            }
            else {
                float y = height/2.0F;
                float x = width /2.0F;
                arcBounds = new RectF(x - specificRadius + c, y - specificRadius + c,
                        x + specificRadius + c, y + specificRadius + c);
            }
        }
        return arcBounds;
    }
    
    /**
     * Views given an explicit XML color keep it; the new color shows on the next frame.
     */
    public void updateDefaultColor() {
        if (! useDefaultColor) {
            return;
        }
        
        circleColor = AppBranding.getBrandingColor(getContext());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // With no XML line width, the stroke is one eighth of the smaller side (integer division),
        // but at least 1; a 100×60 view gives 7.
        float strokeWidth = lineWidth == 0.0F ? Math.max(Math.min(getWidth(), getHeight())/8, 1) : lineWidth;
        
        long current = System.currentTimeMillis();
        final long cycleDurationMs = 1500L;
        final float innerArcSweepAngle = 270.0F;
        final float minArcAngleLength  = 20.0F;
        final float arcSweepAngle = innerArcSweepAngle + minArcAngleLength;
        
        final long startDelay = 150L;
        final long startSweepDuration = 500L;
        final long endSweepDuration = 350L;
        
        float actualSweepAngle;
        float arcStartAngle;
        
        // Phases within the cycle: 0–150 ms holds the 20 degree minimum arc, 150–650 ms grows it,
        // 650–1000 ms holds 290 degrees, and 1000–1500 ms shrinks it.
        long offset = current % cycleDurationMs;
        if (offset < startDelay) {
            actualSweepAngle = minArcAngleLength;
            // If no frame lands in the 150 ms window, that cycle's 90 degree step back is skipped.
            if (! startPhaseFlipped) {
                startPhaseFlipped = true;
                startAngle -= 90.0F;
            }
            arcStartAngle = startAngle;
        }
        else if (offset < startDelay + startSweepDuration) { //grow arc length progressively
            if (startPhaseFlipped) {
                startPhaseFlipped = false;
            }
            // Runs from 0 to 1 across the growth phase; offset 400 gives 0.5, easeSine 0.293, and
            // a sweep of about 20 + 0.293·270 ≈ 99 degrees.
            float startPhaseRatio = (float)(offset - startDelay) / startSweepDuration;
            actualSweepAngle = minArcAngleLength + easeSine(startPhaseRatio)*innerArcSweepAngle;
            arcStartAngle = startAngle;
        }
        else if (offset < startDelay + startSweepDuration + endSweepDuration) { //const arc length
            actualSweepAngle = arcSweepAngle;
            arcStartAngle = startAngle;
        }
        else { //shrink the arc while keeping its end in place
            // Runs from 0 to 1 across the final 500 ms; offset 1250 gives 0.5.
            float ratio = (float)(offset - startDelay - startSweepDuration - endSweepDuration) / (cycleDurationMs - startDelay - startSweepDuration - endSweepDuration);
            // The end (start + sweep) stays fixed at startAngle − 70, the same angle as the end of
            // the 290 degree hold phase modulo 360.
            arcStartAngle = startAngle - 90.0F + minArcAngleLength;
            
            // At ratio 0.5 the sweep is 20 + 0.293·250 ≈ 93 degrees; ratio 1 brings it back to 20.
            actualSweepAngle = minArcAngleLength+  easeSine(1.0F - ratio) * (innerArcSweepAngle - minArcAngleLength);
            arcStartAngle -= actualSweepAngle;
        }
        
        long entireRotationDurationMs = 3000L;
        // The whole drawing turns once every 3 seconds; current % 3000 = 750 gives 90 degrees.
        float entireRotationAngle = (float)(current % entireRotationDurationMs) / entireRotationDurationMs * 360.0F;
        canvas.rotate(entireRotationAngle, getWidth()/2, getHeight()/2);
        
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(circleColor);
        
        RectF ovalRect = computeArcBounds(strokeWidth);
        canvas.drawArc(ovalRect, arcStartAngle, actualSweepAngle, false, paint);
        
        // Requesting another frame from inside onDraw keeps the animation running for as long as
        // the view keeps being drawn.
        this.invalidate();
    }
    
    /**
     * Leaves useDefaultColor unchanged, so a view that started on the branding color can have this
     * color replaced by updateDefaultColor.
     */
    public void setDrawingCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }
    
    /**
     * Read by computeArcBounds; 0 makes the arc fill the view.
     */
    public void setSpecificRadius(float radius) {
        this.specificRadius = radius;
    }
}
