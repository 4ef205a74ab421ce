/*
 * A RecyclerView with a vertical LinearLayoutManager, divider decorations and no item animations,
 * plus scroll bookkeeping. One scroll listener stamps the start time of each non-idle scroll state
 * and sums the scrolled distance on each axis. When a user drag has ended and the list goes idle,
 * each non-zero sum is passed to ControllerHolder.show and reset. Scrolling to a position goes
 * through LinearLayoutManager with an offset and does nothing under any other layout manager.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerItemDecoration;

public class RERecyclerView extends RecyclerView {

    private long lastScrollStartTime = 0L; //the last time a scroll motion was detected

    /**
     * Set on DRAGGING and cleared on the next IDLE. A fling keeps it set through SETTLING, so the
     * fling distance is reported together with the drag.
     */
    private boolean userScrolling = false;
    /**
     * Both sums grow on every onScrolled call, including programmatic scrolls, but are cleared
     * only after a user drag ends. Distance from a programmatic scroll is therefore reported with
     * the next drag.
     */
    private int accumulatedDx = 0;
    private int accumulatedDy = 0;

    public RERecyclerView(@NonNull final Context context) {
        super(context);
        init();
    }

    public RERecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addItemDecoration(new DividerItemDecoration());

        setItemAnimator(null);               // Disable item animations
        setLayoutManager(new LinearLayoutManager(getContext()));

        //Tracks scroll start times and reports the scrolled distance once a user drag has ended
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // DRAGGING and SETTLING both stamp the time, so a fling after a drag moves it
                    // to the moment settling began.
                    lastScrollStartTime = System.currentTimeMillis();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                }
                else if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolling){
                    userScrolling = false;
                    // A drag of 120 px down followed by a 300 px fling reports accumulatedDy 420
                    // once the list is idle, while accumulatedDx stays 0 and is skipped.
                    if (accumulatedDx != 0) {
                        ControllerHolder.show(RERecyclerView.this, ControllerHolder.getDefault(), accumulatedDx);
                        accumulatedDx = 0;
                    }
                    if (accumulatedDy != 0) {
                        ControllerHolder.show(RERecyclerView.this, ControllerHolder.getHover(), accumulatedDy);
                        accumulatedDy = 0;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                accumulatedDx += dx;
                accumulatedDy += dy;
            }
        });
    }

    //EXTRA GETTERS AND SETTERS

    @Override
    public void scrollToPosition(final int index) {
        // Routed through scrollToOffset with offset 0, so the item lands flush with the start
        // edge.
        scrollToOffset(index, 0);
    }

    public void scrollToOffset(final int index, final int offset) {
        final LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager offers scrollToPositionWithOffset, so the call is ignored for
        // any other manager.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.scrollToPositionWithOffset(index, offset);
    }

    /**
     * Hides the keyboard for the given view when the user starts dragging the list.
     */
    public void addScrollIdleAction(final @NonNull View view) {
        // Each call adds another listener, and nothing here removes it.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //User is scrolling (not automatically scrolling)
                    UiUtils.hideKeyboard(getContext(), view);
                }
            }
        });
    }

    //GETTERS and SETTERS

    /**
     * Returns the index of the first visible item or null
     */
    public @Nullable Integer getFirstVisibleIndex() {
        return UiUtils.getFirstVisiblePosition(this);
    }

    /**
     * Gets the top offset of the first visible item
     * or null if it cannot be determined.
     */
    public @Nullable Integer getFirstVisibleItemOffset() {
        return UiUtils.getFirstItemTop(this);
    }

    /**
     * Stays 0 until the first non-idle scroll state; compare it with System.currentTimeMillis to
     * tell how recent that scroll was.
     */
    public long getLastScrollStartTime() {
        return lastScrollStartTime;
    }

    public @Nullable Integer getLastVisibleIndex() {
        return UiUtils.getLastVisiblePosition(this);
    }

}
