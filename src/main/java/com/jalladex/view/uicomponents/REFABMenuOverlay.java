/*
 * Floating-action-button menu overlay that only supplies resources and analytics values to its
 * base class. It gives an add icon for the open button, accessibility labels for opening and
 * closing, and analytics actions for opening, closing by button and closing by tapping outside.
 * All constructors pass straight through.
 */
package com.jalladex.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.AbstractFABMenuOverlay;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.readyeducation.vistacollege.R;

public class REFABMenuOverlay extends AbstractFABMenuOverlay {

	public REFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public REFABMenuOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public REFABMenuOverlay(Context context) {
		super(context);
	}

	/**
	 * The four-argument View constructor exists only from Lollipop on, hence the target API
	 * annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public REFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * String resources used as content descriptions for the open and close states.
	 */
	@Override protected int getContentDescriptionOpenTextResId() { return R.string.add; }
	@Override protected int getContentDescriptionCloseTextResId() { return R.string.close; }
	@Override protected int getOpenButtonDrawableResId() { return R.drawable.ic_add_white_36dp; }

	/**
	 * Analytics action values the base class reports for each way the menu opens or closes.
	 */
	@Override protected IntProvider getAnalyticsAppActionOpenButton() { return AnalyticsAction.ADD_BUTTON; }
	@Override protected IntProvider getAnalyticsAppActionCloseButton() { return AnalyticsAction.BACK_CLOSE_BUTTON; }
	@Override protected IntProvider getAnalyticsAppActionCloseClickOutside() { return AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE; }

}
