/*
 * Binds a view to an action and an optional integer extra, and forwards both to
 * ControllerHolder.showOnView when one of the perform methods runs. The controller source is
 * looked up once, at construction, from the view. The three convenience methods each pass a null
 * context override and differ only in which stored value they replace.
 */
package com.jalladex.androidutils.view.actions;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;

public final class ActionCallback {

	private final View view;
	private final IntSource context;
	private final IntProvider action;
	private final Integer extraInt;
	
	public ActionCallback(@NonNull final View view, final IntProvider action, final Integer extra) {
		this.view = view;
		// Looked up once here, and every perform call passes this same stored value.
		this.context = ControllerHolder.getControllerFor(view);
		this.action = action;
		this.extraInt = extra;
	}
	
	public final void performDefault() {
		perform(this.action, null, null);
	}
	
	public final void performWithAction(final IntProvider actionOverride) {
		perform(actionOverride, null, null);
	}
	
	public final void performWithExtra(final Integer extraOverride) {
		perform(this.action, null, extraOverride);
	}
	
	public void perform(@NonNull final IntProvider actionToPerform, @Nullable final IntSource contextOverride, @Nullable final Integer extraOverride) {
		// A null extraOverride falls back to the stored extra, so performWithExtra(null) sends the
		// same as performDefault; for example, stored 3 with override 5 sends 5.
		ControllerHolder.showOnView(this.view, this.context, actionToPerform, contextOverride, extraOverride == null ? this.extraInt : extraOverride);
	}
}
