/*
 * Base for the listener classes in this package: it holds the action and an integer extra, and
 * builds a new ActionCallback from them each time an event arrives.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

abstract class ActionHandler {

	@NonNull
	final IntProvider action;
	/**
	 * Not final, so a subclass may change it before createCallback; each callback keeps the value
	 * current when it was built.
	 */
	@Nullable Integer extraInt;

	ActionHandler(@NonNull final IntProvider action) {
		this(action, null);
	}

	ActionHandler(@NonNull final IntProvider action, @Nullable final Integer startingExtra) {
		this.action = action;
		this.extraInt = startingExtra;
	}

	@NonNull
	final ActionCallback createCallback(final View clickedView) {
		final ActionCallback callback = new ActionCallback(clickedView, this.action, this.extraInt);
		return callback;
	}
}
