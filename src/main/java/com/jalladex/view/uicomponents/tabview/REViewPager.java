/*
 * A ViewPager whose swiping can be switched off: while swipeable is false, touch interception and
 * handling both return false without reaching ViewPager.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class REViewPager extends ViewPager {
	private boolean swipeable = true;
	
	public REViewPager(Context context) {
		super(context);
	}
	
	public REViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The short-circuit keeps ViewPager from seeing any events while disabled, so drags never
		// start a page change.
		return swipeable && super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeable && super.onTouchEvent(event);
	}
	
	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}
}
