/*
 * Handles a click on an adapter-view item by hiding the keyboard, then passing the position, the
 * id and a callback built for the clicked item view to onItemClickImpl.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class ItemClickAction extends ActionHandler implements AdapterView.OnItemClickListener {
	
	public ItemClickAction(final IntProvider action) {
		super(action, null);
	}
	
	protected abstract void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback);
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Runs before the subclass code, so the keyboard is dismissed whatever that code does.
		UiUtils.hideKeyboard(parent.getContext(), view);
		onItemClickImpl(parent, view, position, id, createCallback(view));
	}

}
