/*
 * A FrameLayout that clips everything it draws, including its background and its children, to a
 * rounded rectangle with 4 dp corners. It does this by clipping the canvas before calling
 * super.draw. Each constructor calls setWillNotDraw(false). A FrameLayout left to its default may
 * have this draw override skipped, with the framework going straight to dispatchDraw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalladex.androidutils.UiUtils;

public class RERoundedFrameLayout extends FrameLayout {
    public RERoundedFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }
    
    public RERoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }
    
    public RERoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RERoundedFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setWillNotDraw(false);
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Clipping must come before super.draw so that it covers the background and the children;
        // at density 3, 4 dp becomes 12 px.
        UiUtils.clipRoundedRectDefault(getContext(), canvas, UiUtils.dpToPx(getContext(), 4.0F /* dp */));
        super.draw(canvas);
    }
}
