/*
 * Reports the horizontal scroll distance once scrolling has settled. Each scroll change moves a
 * deadline 500 ms ahead and schedules at most one pending check. The check re-posts itself until
 * the deadline has passed, then passes the delta since the previous report to
 * ControllerHolder.show.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;

public class REAHorizontalScrollView extends HorizontalScrollView {

	private int lastScrollX = 0;

	private boolean scrollCheckPending = false;

	@Nullable
	private Long scrollEndTime = null;

	public REAHorizontalScrollView(Context context) {
		super(context);
	}

	public REAHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void scheduleScrollEndCheck() {
		// Keeps a single runnable in flight no matter how many scroll changes arrive.
		if (scrollCheckPending) {
			return;
		}
		scrollCheckPending = true;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollCheckPending = false;

				if (scrollEndTime == null) {
					return;
				}

				// Example: last change at 1000 ms sets the deadline to 1500; a check at 1501
				// reports, while one at 1400 posts another check.
				if (System.currentTimeMillis() > scrollEndTime) {
					reportScrollDelta();
				} else {
					scheduleScrollEndCheck();
				}
			}
		}, 500 + 1);
	}

	private void reportScrollDelta() {
		int currentScrollX = this.getScrollX();
		// Example: lastScrollX 120 and scrollX 400 give 280, and 400 becomes the base for the next
		// report.
		int scrollDelta = currentScrollX - lastScrollX;
		lastScrollX = currentScrollX;

		ControllerHolder.show(this, ControllerHolder.getDefault(), scrollDelta);
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollEndTime = System.currentTimeMillis() + 500;
		scheduleScrollEndCheck();
	}
}
