/*
 * Forwards every scroll position change to a single optional listener. Each
 * setOnScrollChangedListener call replaces the previous listener.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

/**
 * A scroll view that tells one listener whenever it scrolls.
 */
public class REAScrollView extends ScrollView {

	@Nullable
	private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

	public REAScrollView(Context context) {
		super(context);
	}

	public REAScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(@Nullable ViewTreeObserver.OnScrollChangedListener listener) {
		this.onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener gets no coordinates. It must read getScrollX or getScrollY itself, which
		// already hold the new position l and t.
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged();
		}
	}
}
