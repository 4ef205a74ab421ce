/*
 * A tab strip that, in every constructor, inflates its tabs from the underlined tab layout with
 * its title view and paints the selected-tab indicator white.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.readyeducation.vistacollege.R;

public class RESlidingTabLayout extends SlidingTabLayout {
	public RESlidingTabLayout(Context context) {
		super(context);
		configureTabs();
	}

	public RESlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureTabs();
	}

	public RESlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configureTabs();
	}

	/**
	 * Runs after the superclass constructor, so it overrides whatever tab view and indicator color
	 * the base class set up.
	 */
	private void configureTabs() {
		setCustomTabView(R.layout.component_tab_underlined_layout_pager,
				R.id.component_tab_underlined_layout_title);

		setSelectedIndicatorColors(Color.WHITE);
	}
}
