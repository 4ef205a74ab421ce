/*
 * Adapts a view long click into an action callback and returns the subclass's result, which the
 * platform treats as whether the long click was consumed.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class LongClickAction extends ActionHandler implements View.OnLongClickListener {
	
	public LongClickAction(final IntProvider action) {
		super(action);
	}

	public abstract boolean onLongClickImpl(View longClickedView, ActionCallback callback);

	@Override
	public final boolean onLongClick(final View view) {
		return onLongClickImpl(view, createCallback(view));
	}
}
