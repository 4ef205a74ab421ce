/*
 * Gives ScrollDirectionListener empty callbacks, so the inherited scroll tracking still runs but
 * notifies nothing.
 */
package com.jalladex.androidutils.view.uicomponents;

/**
 * Dummy ScrollDirectionListener which ignores all events.
 * 
 *
 */
public class SimpleScrollListener extends ScrollDirectionListener {

    @Override
    public void onScrollDelta(int direction) {
    }

    @Override
    public void onScrollToTop(int direction) {
    }

}
