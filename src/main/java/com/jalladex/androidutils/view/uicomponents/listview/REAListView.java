/*
 * A ListView whose single real scroll listener fans events out to any number of listeners added
 * with addOnScrollListener. It also measures how many pixels a scroll that began with a touch
 * moved the content. ScrollStateTracker turns scroll states on and off, and ScrollOffsetCalculator
 * compares child positions between callbacks. When the list becomes idle, a nonzero total goes to
 * ControllerHolder.show with ControllerHolder.getHover(). setOnScrollListener is replaced by a
 * warning log so callers cannot displace the dispatcher.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.logging.AppLogger;
import com.jalladex.utils.SynchronizedList;

public class REAListView extends ListView {
	private final SynchronizedList<OnScrollListener> scrollListeners = new SynchronizedList<>();
	
	private final ScrollStateTracker scrollTracker = new ScrollStateTracker();
	
	public REAListView(Context context) {
		super(context);
		setupAppearance();
	}

	public REAListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupAppearance();
	}

	public REAListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupAppearance();
	}
	
	/* start Setup */

	private void setupAppearance() {
		// A transparent selector removes the pressed-row highlight.
		setSelector(android.R.color.transparent);
		
		// Only a divider that exists is restyled as a 1 px light gray line; a divider cleared to
		// null stays absent.
		if (getDivider() != null) {
			setDivider(new ColorDrawable(0xFFDEDEDE));
			setDividerHeight(1);
		}
		
		// Every constructor reaches this, and it is the only call that installs the dispatcher on
		// super.
		installScrollListener();
	}
	
	private void dispatchScrollStateChanged(AbsListView view, int scrollState) {
		for (OnScrollListener listener : scrollListeners.snapshot()) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}
	
	private void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (OnScrollListener listener : scrollListeners.snapshot()) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	private void installScrollListener() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The tracker updates before outside listeners run, so getLastScrollStartTime is
				// already current inside their callbacks.
				scrollTracker.handleScrollState(view, scrollState);
				dispatchScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollTracker.handleScroll(view, firstVisibleItem, visibleItemCount);
				dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	
	
	/* end Setup */
	
	public void addScrollIdleAction(@NonNull final View target) {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only as a touch scroll starts, not on fling or idle.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					UiUtils.hideKeyboard(getContext(), target);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
	public void addOnScrollListener(OnScrollListener listener) {
		this.scrollListeners.add(listener);
	}
	
	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		// Drawing can throw IndexOutOfBoundsException; it is swallowed so the view does not crash
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	};
	
	/**
	 * Time of the most recent non-idle state change; 0 until the list first scrolls.
	 */
	public long getLastScrollStartTime() {
		return scrollTracker.lastScrollTime;
	}
	
	private static final class ScrollStateTracker {
		private final ScrollOffsetCalculator offsetCalculator = new ScrollOffsetCalculator();
		private boolean scrolling = false;
		private long lastScrollTime = 0L;
		private int pendingScrollDelta = 0;
		
		/**
		 * Fling does not clear scrolling, so movement during a fling that follows a touch scroll
		 * is still added to the pending total.
		 */
		void handleScrollState(AbsListView view, int scrollState) {
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				this.lastScrollTime = System.currentTimeMillis();
			}
			// Each new touch scroll takes a fresh baseline, which also zeroes the running total.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				this.offsetCalculator.captureBaseline(view);
				this.scrolling = true;
			} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				this.scrolling = false;
				
				// Reported once per idle transition and then reset, so a tap with no movement
				// reports nothing.
				if (pendingScrollDelta != 0) {
					ControllerHolder.show(view, ControllerHolder.getHover(), this.pendingScrollDelta);
					this.pendingScrollDelta = 0;
				}
			}
		}
		
		void handleScroll(AbsListView view, int firstVisibleItem, int visibleItemCount) {
			if (!this.scrolling) {
				return;
			}
			// Overwrites rather than adds, because computeOffset already returns the running
			// total.
			this.pendingScrollDelta = this.offsetCalculator.computeOffset(view, firstVisibleItem, visibleItemCount);
		}
	}
	
	private static final class ScrollOffsetCalculator {
		private boolean hasBaseline = false;
		private int accumulatedOffset = 0;
		
		private int baseFirstPosition = 0;
		private int baseTop = 0;
		private int baseLastPosition = 0;
		private int baseBottom = 0;
		
		/**
		 * The caller passes the visible item count as the third argument, so lastVisibleItem is a
		 * count, not a position.
		 */
		int computeOffset(AbsListView view, int firstPosition, int lastVisibleItem) {
			if (!this.hasBaseline) {
				this.captureBaseline(view);
				return 0;
			}
			final int childrenCount = view.getChildCount();
			if (childrenCount < 1) {
				return 0;
			}
			final int firstTop = view.getChildAt(0).getTop();
			// Example: first position 10 with 5 visible gives last position 14.
			final int lastPosition = firstPosition + Math.max(0, lastVisibleItem - 1);
			final int lastBottom = view.getChildAt(childrenCount - 1).getBottom();
			
			int offset = 0;
			// Anchors on the old first item while it is still on screen. Example: it was position
			// 12 at top 0 and now the first position is 10, so index 2; a child top of 80 gives
			// offset -80, and content moving up gives a positive offset.
			if (firstPosition <= this.baseFirstPosition && this.baseFirstPosition <= lastPosition) {
				final int index = this.baseFirstPosition - firstPosition;
				if (index >= 0 && index < childrenCount) {
					offset = this.baseTop - view.getChildAt(index).getTop();
				}
			} else if (firstPosition <= this.baseLastPosition && this.baseLastPosition <= lastPosition) {
				final int index = (childrenCount - 1) - (lastPosition - this.baseLastPosition);
				if (index >= 0 && index < childrenCount) {
					offset = this.baseBottom - view.getChildAt(index).getBottom();
				}
			}
			this.accumulatedOffset += offset;
			
			// Rebasing to the current layout makes the next call measure only new movement.
			this.baseFirstPosition = firstPosition;
			this.baseTop = firstTop;
			this.baseLastPosition = lastPosition;
			this.baseBottom = lastBottom;
			
			return this.accumulatedOffset;
		}
		
		void captureBaseline(AbsListView view) {
			// Cleared first so an empty list leaves no baseline; the next computeOffset then
			// captures one and returns 0.
			this.hasBaseline = false;
			final int childrenCount = view.getChildCount();
			if (childrenCount < 1) {
				return;
			}
			
			this.accumulatedOffset = 0;
			this.baseFirstPosition = view.getFirstVisiblePosition();
			this.baseTop = view.getChildAt(0).getTop();
			this.baseLastPosition = view.getLastVisiblePosition();
			this.baseBottom = view.getChildAt(childrenCount - 1).getBottom();
			this.hasBaseline = true;
		}
	}
	
	@Override
	@Deprecated
	public void setOnScrollListener(OnScrollListener l) {
		AppLogger.log(AppLogger.LogCategory.MISC, "WARNING - Using REAListView.setOnScrollListener which doesn't do anything. Should be using REAListView.addOnScrollListener instead!", true);	
	}
}
