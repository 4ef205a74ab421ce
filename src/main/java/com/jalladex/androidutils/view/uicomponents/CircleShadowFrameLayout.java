/*
 * Paints a soft circular shadow behind its children: a radial gradient of translucent black, solid
 * out to 70% of the radius and fading to transparent at the edge, drawn before the children.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.UiUtils;

public class CircleShadowFrameLayout extends FrameLayout {

    private static final int shadowColor = Color.argb(80, 0, 0, 0);
    private static final int transparentColor = Color.argb(0, 0, 0, 0);


    public CircleShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    public CircleShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Lets the overridden draw run even when the layout has no background.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the vertical padding shrinks the radius and pushes the center down. For example, a
        // 100x100 clip with 10 top and 10 bottom padding gives radius 40 and center (50, 55).
        int paddingAdj = getPaddingBottom()/2 + getPaddingTop()/2;
        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);
        float radius = Math.max(width/2, height/2) - paddingAdj;
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Right padding shifts the center left by half its size. The division is done in integers
        // before the value becomes a float.
        float cx = (width - getPaddingRight())/2;
        float cy = (height + paddingAdj)/2;
        paint.setShader(new RadialGradient(
                cx, cy, radius,
                new int[] {shadowColor, shadowColor, transparentColor},
                new float[] {0f, 0.7f, 1f},
                Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, paint);
        // Children are drawn after the shadow, so they sit on top of it.
        super.draw(canvas);
    }
}
