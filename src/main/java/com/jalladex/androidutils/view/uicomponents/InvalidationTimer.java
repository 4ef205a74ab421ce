package com.jalladex.androidutils.view.uicomponents;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Keeps a view invalidated over a period of time using postInvalidate().
 * 
 *
 */
class InvalidationTimer {
    /**
     * Time of the latest start() call; the invalidation window is measured from here.
     */
    private long lastInvalidateTime;
    private boolean running = false;
    
    /**
     * Begins invalidating the view for a period of time
     */
    void start(@NonNull View view) {
        lastInvalidateTime = System.currentTimeMillis();
        // Calling start() again while running only pushes the deadline back.
        running = true;
        
        // Kick the drawing loop
        view.postInvalidate();
    }
    
    /**
     * Keeps invalidating the view. Stops invalidating if it's been a certain time since the last start() call.
     */
    void keepInvalidating(@NonNull View view) {
        if (!running) {
            return;
        }
        
        // Keep the ball rolling
        view.postInvalidate();
        
        // Stop drawing after 1/2 a second
        long now = System.currentTimeMillis();
        // Invalidation continues for about 500 ms after the last start(). The final call has
        // already posted one more redraw.
        if (lastInvalidateTime + 500 < now) {
            running = false;
        }        
    }
}
