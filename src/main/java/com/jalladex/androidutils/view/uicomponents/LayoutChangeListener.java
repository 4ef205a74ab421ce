package com.jalladex.androidutils.view.uicomponents;

/**
 * Simple callback for onLayout event
 * 
 *
 */
public interface LayoutChangeListener {
    /**
     * Receives the new bounds, in the argument order of View.onLayout.
     */
    public void onLayoutChanged(int left, int top, int right, int bottom);
}
