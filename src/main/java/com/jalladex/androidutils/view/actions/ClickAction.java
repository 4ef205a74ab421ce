/*
 * Adapts a view click into an action callback, built for the clicked view and handed to the
 * subclass's onClickImpl.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class ClickAction extends ActionHandler implements View.OnClickListener {
	
	public ClickAction(@NonNull final IntProvider action) {
		super(action, null);
	}
	
	/**
	 * The int is boxed into the stored extra, so callbacks from this handler send it unless a
	 * perform call overrides it.
	 */
	public ClickAction(@NonNull final IntProvider action, final int extraInt) {
		super(action, extraInt);
	}

	public abstract void onClickImpl(View clickedView, @NonNull ActionCallback callback);

	@Override
	public final void onClick(final View view) {
		onClickImpl(view, createCallback(view));
	}
	
}
