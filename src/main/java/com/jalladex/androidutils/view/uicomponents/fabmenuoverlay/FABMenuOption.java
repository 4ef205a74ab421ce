/*
 * Holds one menu entry: icon, color and text resource ids, the action run on tap, the analytics
 * action reported for it, and an optional hook run after the tap.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public class FABMenuOption {

	public final int iconResId;
	public final int colorResId;
	public final int textResId;

	@NonNull public final Runnable clickAction;
	@NonNull public final IntProvider analyticsAction;

	/**
	 * Set by the overlay to close the menu; while null, a tap only runs clickAction and the
	 * default callback.
	 */
	public Runnable afterClick;

	public FABMenuOption(int iconResId, int colorResId, int textResId, @NonNull Runnable clickAction, @NonNull IntProvider analyticsAction) {
		this.iconResId = iconResId;
		this.colorResId = colorResId;
		this.textResId = textResId;
		this.clickAction = clickAction;
		this.analyticsAction = analyticsAction;
	}

	void setAfterClick(@Nullable Runnable afterClick) {
		this.afterClick = afterClick;
	}
}
