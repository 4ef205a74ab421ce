/*
 * Handles item selection in an adapter view by hiding the keyboard and calling onItemSelectedImpl
 * with a callback; clearing the selection does nothing.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;
import android.widget.AdapterView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class ItemSelectedAction extends ActionHandler implements AdapterView.OnItemSelectedListener {
	
	public ItemSelectedAction(final IntProvider action) {
		super(action, null);
	}
	
	protected abstract void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback);
	
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		UiUtils.hideKeyboard(parent.getContext(), view);
		// The callback is built for the parent adapter view rather than the selected item view
		// used by the click handlers, so the controller lookup starts from the parent.
		onItemSelectedImpl(parent, view, position, id, createCallback(parent));
	}
	
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
