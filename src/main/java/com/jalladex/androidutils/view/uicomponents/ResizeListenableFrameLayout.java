/*
 * Holds at most one LayoutChangeListener, and setting a new one replaces the old. After the
 * superclass handles a size change, the listener gets the new width and height followed by the old
 * ones.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that notifies a listener whenever its size changes.
 */
public class ResizeListenableFrameLayout extends FrameLayout {
    /**
     * Null means no notifications are sent.
     */
    private LayoutChangeListener resizeListener;
    
    public ResizeListenableFrameLayout(Context context) {
        super(context);
    }
    
    public ResizeListenableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ResizeListenableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (resizeListener != null) {
            resizeListener.onLayoutChanged(w, h, oldw, oldh);
        }
    }
    
    /**
     * Passing null stops notifications.
     */
    public void setOnResizeListener(LayoutChangeListener resizeListener) {
        this.resizeListener = resizeListener;
    }
}
