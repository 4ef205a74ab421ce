/*
 * Hosts one full-size REAListView inside a SwipeRefreshLayout, added during construction. A
 * completed pull first calls ControllerHolder.show with this container and
 * ControllerHolder.getPressed(), then forwards to the listener stored by the overridden
 * setOnRefreshListener. onTouchEvent records when a touch sequence begins, and stopNestedScroll
 * clears that state so the next touch records a fresh start time. Interception can be switched
 * off, which leaves every touch to the list.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.ColorPalette;

public class PullToRefreshListViewContainer extends SwipeRefreshLayout {
	private REAListView listView;
	
	private OnRefreshListener refreshListener = null;
	
	private boolean pullToRefreshMotionEnabled = true;
	
	private boolean touchActive = false;
	private long pullToRefreshStartTime = 0L;
	
	public PullToRefreshListViewContainer(Context context) {
		super(context);
		this.init(context, null);
	}

	public PullToRefreshListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		listView = createListView(context, attrs);
		listView.setId(ResourceIds.ViewIds.pull_to_refresh_internal_view);
		this.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setColorSchemeColors(ColorPalette.colors);
		
		// Registered on super because this class's own setOnRefreshListener only stores the
		// caller's listener; this internal listener is installed once, and a caller's listener set
		// later is still reached through the field.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				ControllerHolder.show(PullToRefreshListViewContainer.this, ControllerHolder.getPressed());
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}
	
	/**
	 * Called from the constructor, so an override runs before any subclass field initializers.
	 */
	protected REAListView createListView(Context context, AttributeSet attrs) {
		return new REAListView(context, attrs);
	}
	
	public void stopRefreshing() {
		setRefreshing(false);
	}
	
	public long getLastPullToRefreshStartTime() {
		return pullToRefreshStartTime;
	}
	
	public REAListView getListView() {
		return listView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled this returns false, so the swipe gesture never starts and events reach the
		// list.
		return pullToRefreshMotionEnabled && super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the first event after touchActive was cleared sets the time; later moves of the
		// same gesture keep it.
		if (!touchActive) {
			pullToRefreshStartTime = System.currentTimeMillis();
		}
		touchActive = true;
		return super.onTouchEvent(ev);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	@Override
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setPullToRefreshMotionEnabled(boolean pullToRefreshMotionEnabled) {
		this.pullToRefreshMotionEnabled = pullToRefreshMotionEnabled;
	}

	@Override
	public void stopNestedScroll() {
		// Reopens the window for onTouchEvent to stamp the next gesture's start time.
		touchActive = false;
		super.stopNestedScroll();
	}
}
