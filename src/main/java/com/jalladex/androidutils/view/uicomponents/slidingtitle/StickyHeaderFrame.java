package com.jalladex.androidutils.view.uicomponents.slidingtitle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

/**
 * Superclass for the SlidingTitle Frameview + ListView combo for stickying headers
 * 
 */
public abstract class StickyHeaderFrame extends FrameLayout {
    static class HeaderItemLayout extends LinearLayout {

        public HeaderItemLayout(Context context) {
            super(context);
        }
    }
    
    private View floatingHeader;
    private int currentPosition;
    private View spareView;
    private int updateCount;
    
    private View detachHeader(HeaderItemLayout row) {
        SlidingTitleAdapter.ItemTag tag = (SlidingTitleAdapter.ItemTag) row.getTag();
        View header = tag.header;
        View child = null;
        
        if (header != null) {
            child = row.getChildAt(0);
            // Replace header view with a blank view so height is preserved for transition
            int childWidth = child.getWidth();
            int childHeight = child.getHeight();
            row.removeViewAt(0);
            if (spareView == null) {
                spareView = new View(getContext());
            }
            if (spareView.getParent() != null) {
                ((ViewGroup) spareView.getParent()).removeView(spareView);
            }
            row.addView(spareView, 0, new FrameLayout.LayoutParams(childWidth, childHeight));
            
            row.removeView(child);
            
            tag.header = null;
        }
        return child;
    }
    
    private void updateFloatingHeaderOffset(int position) {
        if (floatingHeader != null) {
            // Find next header
            int nextHeader = getListAdapter().findNextHeader(position);
            View v = getListView().getChildAt(nextHeader - position);
            
            int top = (v == null) ? getListView().getHeight() : v.getTop();
            
            // Calculate offset
            int bottomMargin = getListView().getHeight() - top;
            
            // Use the maximum of the header's height and the visible height for the bottom margin
            bottomMargin = Math.max(bottomMargin, getListView().getHeight() - floatingHeader.getLayoutParams().height);
            
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatingHeader.getLayoutParams();
            lp.gravity = Gravity.BOTTOM;
            lp.bottomMargin = bottomMargin;
            floatingHeader.setLayoutParams(lp);
        }
    }
    
    private void onScrolledTo(int position, int count) {
        View firstRow = getListView().getChildAt(getListView().getHeaderViewsCount());
        if (firstRow == null) {
            return;
        }
        // Row not inflated yet.
        if (!(firstRow instanceof HeaderItemLayout)) {
            return;
        }
        HeaderItemLayout firstListItem = (HeaderItemLayout) firstRow;
        
        // Find the header visible at the current position
        int oldHeaderPosition = getListAdapter().findPreviousHeader(currentPosition);
        int newHeaderPosition = getListAdapter().findPreviousHeader(position);
        
        boolean moving = currentPosition != position;
        
        if (oldHeaderPosition != newHeaderPosition) {
            // Need to switch headers and float the old one
            View oldHeaderView = floatingHeader;
            
            // Convert first row item's header into a floater
            attachHeader(firstListItem, position);
            
            // Convert old header floater back into being the header for its native position
            placeHeaderAt(oldHeaderView, position, count, oldHeaderPosition);
        
        } else {
            // Need to translate current header over the previous position's row
            if (moving && firstListItem.getChildCount() > 1) {
                // Delete the block view
                View child = detachHeader(firstListItem);
                
                // Allow placeholder view to be recycled
                if (child != null) {
                    getListAdapter().recycleView(child);
                }
            }
        }
        
        updateFloatingHeaderOffset(position);
        
        currentPosition = position;
    }
    
    private void placeHeaderAt(View header, int position, int count, int newHeaderPosition) {
        if (header == null) return;
        // Now stick it a the "top" of that row
        removeView(header);
        SlidingTitleAdapter adapter = getListAdapter();
        if (newHeaderPosition > position && newHeaderPosition < position + count) {
            HeaderItemLayout nextListItem = (HeaderItemLayout) getListView().getChildAt(newHeaderPosition - position);
            if (nextListItem != null) {
                SlidingTitleAdapter.ItemTag tag = (SlidingTitleAdapter.ItemTag) nextListItem.getTag();
                if (tag.header != null) {
                    // Should only have one but just in case...
                    nextListItem.removeView(tag.header);
                    adapter.recycleView(tag.header);
                }
                // Remove the block view
                if (nextListItem.getChildCount() > 1) {                
                    nextListItem.removeViewAt(0);
                }
                // Convert block into a header
                int childWidth = header.getWidth();
                int childHeight = header.getHeight();
                nextListItem.addView(header, 0, new FrameLayout.LayoutParams(childWidth, childHeight));
                tag.header = header;
                return;
            }
        }
        // Pooled header somewhere...get it back in the pool
        adapter.recycleView(header);

    }
    
    /**
     * Positions a header view over the specified list row position
     */
    private void attachHeader(HeaderItemLayout row, int position) {
        // Buffer the block view
        View blockView = detachHeader(row);
        
        floatingHeader = getListAdapter().createHeaderView(position, blockView, this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, floatingHeader.getLayoutParams().height);
        lp.gravity = Gravity.BOTTOM;
        addView(floatingHeader, lp);
        
    }
    
    /**
     * Schedule a relayout operation to occur on the next UI cycle. Requests that are too far behind the newest one are skipped.
     */
    private void scheduleRelayout() {
        updateCount++;
        final int count = updateCount;
        getListView().post(new Runnable() {
            
            @Override
            public void run() {
                // Do we have a much newer request than this one?
                // ...then ignore this one
                if (count + 10 < updateCount) {
                    return;
                }
                
                // Update the floating header
                int firstVisibleIndex = getListView().getFirstVisiblePosition();
                onScrolledTo(firstVisibleIndex, getListView().getChildCount());
            }
        });
    }
    
    /**
     * The list view we're backed by
     */
    protected abstract REAListView getListView();
    /**
     * View containing the list view.
     */
    protected abstract View getListViewContainer();
    
    private SlidingTitleAdapter getListAdapter() {
        ListAdapter adapter = getListView().getAdapter();
        
        // Dereference header view wrapper
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        
        return (SlidingTitleAdapter) adapter;
    }

    /**
     * Call this when the backing listadapter has been invalidated to reset stuff
     */
    void resetFloatingHeader() {
        int firstVisible = getListView().getFirstVisiblePosition();
        int count = getListView().getChildCount();
        if (floatingHeader != null) {
            placeHeaderAt(floatingHeader, firstVisible, count, currentPosition);
            floatingHeader = null;
        }
        
        currentPosition = -1;
        getListAdapter().notifyDataSetInvalidated();
        getListView().setSelection(firstVisible);
        
        scheduleRelayout();
    }
    
    protected StickyHeaderFrame(Context context) {
        super(context);
    }
}
