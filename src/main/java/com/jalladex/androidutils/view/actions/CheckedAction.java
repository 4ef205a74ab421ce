/*
 * Turns checked-state changes of a compound button into an action callback whose extra carries the
 * new state.
 */
package com.jalladex.androidutils.view.actions;

import android.widget.CompoundButton;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class CheckedAction extends ActionHandler implements CompoundButton.OnCheckedChangeListener {
	
	public CheckedAction(final IntProvider action) {
		super(action);
	}
	
	protected abstract void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback);
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Set before createCallback, so the callback carries 1 for checked and 0 for unchecked;
		// the value stays stored until the next change.
		this.extraInt = isChecked ? 1 : 0;
		onCheckedChangedImpl(buttonView, isChecked, createCallback(buttonView));
	}
}
