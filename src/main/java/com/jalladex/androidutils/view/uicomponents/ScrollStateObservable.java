package com.jalladex.androidutils.view.uicomponents;

/**
 * A view that reports when its scrolling starts, settles and stops.
 */
public interface ScrollStateObservable {

    /**
     * These are the only values passed to onScrollStateChanged.
     */
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;

    interface ScrollStateListener {
        /**
         * @param newState one of SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
         */
        void onScrollStateChanged(int newState);
    }

    void setOnScrollListener(ScrollStateListener listener);
}
