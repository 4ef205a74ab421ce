package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Monitors a View and fires an event when its size changed. Works off ViewTreeObserver's onGlobalLayout callback.
 *
 */
public abstract class ViewSizeObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    /**
     * -1 never equals a measured size, so the first check always fires, even for a 0x0 view.
     */
    private int oldW = -1;
    private int oldH = -1;
    
    public ViewSizeObserver(@NonNull View view) {
        // Registration happens in the constructor, so callbacks can arrive as soon as the view
        // lays out.
        this.view = view;
        
        // Watch the global layout callback for size changes
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        // Also check for a size change whenever the view gets attached to a window.
        // The listener is never removed since the view may get detached and reattached.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
            
            @Override
            public void onViewAttachedToWindow(View v) {
                checkForSizeChange(); 
            }
        });
    }
    
    /**
     * The View size changed. Assumes being called back on the UI thread.
     */
    protected abstract void viewSizeChanged(int w, int h);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGlobalLayout() {
        checkForSizeChange();
    }
    
    @UiThread
    private void checkForSizeChange() {
        runCheckForSizeChange();
        
        // The view may be flagged as dirty and require a second pass, in which case check again
        // on the next UI cycle
        if (view.isDirty()) {
            // The posted check compares against the sizes just stored. It fires only if the
            // measurement changed again in between.
            view.post(new Runnable() {
                
                @Override
                public void run() { runCheckForSizeChange(); }
            });
        }
    }
    
    @UiThread
    private void runCheckForSizeChange() {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        
        // Make sure things changed from before then fire updated size event
        if (oldW != w || oldH != h) {
            oldW = w;
            oldH = h;
            viewSizeChanged(w, h);
        }
    }
}
