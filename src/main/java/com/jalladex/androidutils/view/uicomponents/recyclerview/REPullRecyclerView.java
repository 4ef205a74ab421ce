/*
 * Wraps an RERecyclerView in a SwipeRefreshLayout so the list can be pulled to refresh. The
 * refresh gesture goes through one internal listener. That listener forwards the request to a
 * PullRefreshListener together with a Runnable that stops the spinner, so the callback can end the
 * refresh when its work finishes. Pulling can be switched off without removing the listener. The
 * time each touch gesture starts is recorded for callers to read.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.ResourceIds.ViewIds;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.ColorPalette;

public class REPullRecyclerView extends SwipeRefreshLayout {

    public interface PullRefreshListener {
        /**
         * The spinner keeps showing until stopRefreshingCommand runs. That command calls
         * setRefreshing(false), so it belongs on the main thread.
         */
        void onRefreshRequested(@NonNull final Runnable stopRefreshingCommand);
    }

    private RERecyclerView recyclerView;
    private PullRefreshListener refreshListener = null;
    private boolean pullToRefreshEnabled = true;
    /**
     * Set by the first onTouchEvent of a gesture and cleared by stopNestedScroll, so only the
     * first event of each gesture stamps lastPullToRefreshStartTime.
     */
    private boolean touchActive = false;
    private long lastPullToRefreshStartTime = 0L;

    //Constructors
    public REPullRecyclerView(final Context context) {
        super(context);
        init(context, null);
    }

    public REPullRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // createRecyclerView is called from the constructor, so a subclass override runs before
        // that subclass's own fields are initialized.
        recyclerView = createRecyclerView(context, attrs);
        recyclerView.setId(ViewIds.pull_to_refresh_internal_view);
        addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setColorSchemeColors(ColorPalette.colors);
        // super is called because this class's own OnRefreshListener overload does nothing; this
        // is the only listener the layout is ever given.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ControllerHolder.show(REPullRecyclerView.this, ControllerHolder.getPressed());
                // The field is read once into a local, so the call uses a single listener. With no
                // listener set, nothing here stops the spinner until stopRefreshing is called.
                final PullRefreshListener refreshListener = REPullRecyclerView.this.refreshListener;
                if (refreshListener != null) {
                    refreshListener.onRefreshRequested(new Runnable() {
                        @Override
                        public void run() {
                            REPullRecyclerView.this.stopRefreshing();
                        }
                    });
                }
            }
        });
    }

    /**
     * Override this to supply an RERecyclerView subclass; attrs is the same set this layout was
     * built with.
     */
    protected RERecyclerView createRecyclerView(final Context context, final AttributeSet attrs) {
        return new RERecyclerView(context, attrs);
    }

    public void stopRefreshing() {
        //Setting refreshing to false will stop the refreshing spinner
        setRefreshing(false);
    }

    //GETTERS AND SETTERS

    public long getLastPullToRefreshStartTime() {
        // Stays 0 until the first touch reaches onTouchEvent; the value is wall-clock
        // milliseconds.
        return lastPullToRefreshStartTime;
    }

    public RERecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // When pull-to-refresh is disabled the layout never intercepts, which leaves the gesture
        // to the inner list.
        return pullToRefreshEnabled && super.onInterceptTouchEvent(ev);
    }

    //Records the start time of a new touch gesture
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!touchActive) {
            // A new start time is taken only when no gesture is already active.
            lastPullToRefreshStartTime = System.currentTimeMillis();
        }
        touchActive = true;
        return super.onTouchEvent(event);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Final and empty so callers cannot replace the internal listener that forwards to
     * PullRefreshListener; the PullRefreshListener overload below is the way to receive refreshes.
     */
    @Override
    @Deprecated
    public final void setOnRefreshListener(@Nullable final SwipeRefreshLayout.OnRefreshListener listener) {
        //Do nothing: we will keep our own listener instead (not the same as parent listener)
    }

    public void setOnRefreshListener(final PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullToRefreshMotionEnabled(final boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    //

    /**
     * Ends the current touch gesture, so that the next touch records a new start time.
     */
    @Override
    public void stopNestedScroll() {
        // onTouchEvent never clears touchActive itself, so the recorded start time stays until
        // this runs.
        touchActive = false;
        super.stopNestedScroll();
    }
}
