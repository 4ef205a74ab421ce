/*
 * Handles a long click on an adapter-view item: it hides the keyboard, builds a callback for the
 * item view and returns the subclass's boolean as the listener result.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class ItemLongClickAction extends ActionHandler implements AdapterView.OnItemLongClickListener {
	
	public ItemLongClickAction(final IntProvider action) {
		super(action, null);
	}
	
	protected abstract boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ActionCallback callback);

	/**
	 * Not final, unlike the click variant, so a subclass can replace this method and skip the
	 * keyboard step.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		UiUtils.hideKeyboard(parent.getContext(), view);
		// This flag is the AdapterView long-click result, where true marks the event as consumed.
		return onItemLongClickImpl(parent, view, position, id, createCallback(view));
	}

}
