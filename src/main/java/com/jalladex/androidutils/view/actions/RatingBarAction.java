/*
 * Bridges a rating selection on a RETintableRatingBar to the action framework: the caller passes
 * the new rating to onRatingSelected, and the subclass receives it with a callback built for the
 * bar.
 */
package com.jalladex.androidutils.view.actions;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class RatingBarAction extends ActionHandler {
	
	protected RatingBarAction(final IntProvider wrappedAction) {
		super(wrappedAction);
	}

	/**
	 * This class implements no listener interface, so this method runs only when called directly.
	 */
	public final void onRatingSelected(final RETintableRatingBar ratingBar, final int newRating) {
		onRatingSelectedImpl(ratingBar, newRating, createCallback(ratingBar));
	}

	protected abstract void onRatingSelectedImpl(final RETintableRatingBar ratingBar, final int newRating, final ActionCallback callback);
}
