package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.widget.AbsListView;

/**
 * Simplified AbsListView.OnScrollListener event. Computes direction of the users scroll and can indicate that it's scrolled
 * back to the top of the list.
 * 
 *
 */
public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {
    // Used to calculate direction of scroll
    private boolean scrolling = false; // Whether the listview is in the process of scrolling
    private int firstVisibleIndex = 0;
    private int firstVisibleTop = 0;
    
    /**
     * Direction of the users scroll. A negative value means the user scrolled towards the top, a positive one means they scrolled down
     */
    public abstract void onScrollDelta(int delta);
    
    /**
     * User has scrolled back to the top of the list. The negated top of the first visible row is provided.
     */
    public abstract void onScrollToTop(int topPixelDelta);
    
    /**
     * Position of first visible item is passed in
     */
    private void dispatchScroll(AbsListView view, int firstVisibleItem) {
        View firstChild = view.getChildAt(0);
        // If no rows are laid out, the stored index and top stay as they were.
        if (firstChild == null) {
            return;
        }
        // Deltas are taken against the previous callback, so the first call compares with index 0
        // and top 0.
        int deltaIndex = firstVisibleItem - firstVisibleIndex;
        int deltaTop = firstChild.getTop() - firstVisibleTop;
        
        firstVisibleIndex = firstVisibleItem;
        firstVisibleTop = firstChild.getTop();
        
        if (scrolling) {
            int direction;
            // Within one row the value is in pixels. For example, a top moving from -10 to -30
            // gives +20, a downward scroll. Across rows only the sign is reported, as 1 or -1.
            if (deltaIndex == 0) {
                // Caused by scrolling within the same row.
                direction = -deltaTop;
            } else {
                // Or change over rows
                direction = deltaIndex > 0 ? 1 : -1;
            }
            onScrollDelta(direction);
            
        } else {
            // User is not scrolling and we are at the top of the list.
            
            // Fire updates until it's zero
            if (firstVisibleIndex == 0 && deltaTop != 0) {
                onScrollToTop(-firstVisibleTop);
            }
            
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        dispatchScroll(view, firstVisibleItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, including a fling, counts as scrolling.
        scrolling = scrollState != SCROLL_STATE_IDLE;
        
        // Force a scroll notification once the scrolling has completed
        if (scrollState == SCROLL_STATE_IDLE) {
            // Dispatching on idle lets the non-scrolling branch, and so onScrollToTop, see the
            // resting position.
            dispatchScroll(view, view.getFirstVisiblePosition());
        }
    }
}
