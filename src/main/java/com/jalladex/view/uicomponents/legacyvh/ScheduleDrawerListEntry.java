/*
 * Carries the data for one schedule drawer row: title, optional description, optional checkbox
 * with its stored state, and optional item, add and settings actions. All fields are final except
 * checkboxChecked. That field is updated by the wrapped checked listener, so later binds in
 * DrawerElementViewHolder restore the state the user last set. The factories all route to the
 * private constructor, and the shorter ones pass null actions and an unchecked state.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;

public final class ScheduleDrawerListEntry {

	/**
	 * Holds the wrapper built in the constructor, not the caller's CheckedAction.
	 */
	@Nullable final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * The only mutable field; it is written at construction and again by the wrapped listener on
	 * each toggle.
	 */
	boolean checkboxChecked;
	@NonNull public final String title;
	@Nullable final String description;
	@Nullable public final ItemClickAction onItemClickListener;
	@Nullable public final ClickAction addButtonOnClickListener;
	@Nullable final ClickAction settingsButtonOnClickListener;

	private ScheduleDrawerListEntry(@Nullable final CheckedAction onCheckedChangeListener, final boolean checkboxChecked, @NonNull final String title, @Nullable final String description, @Nullable final ItemClickAction onItemClickListener, @Nullable final ClickAction addButtonOnClickListener, @Nullable final ClickAction settingsButtonOnClickListener) {
		// Without a CheckedAction no listener is stored, which makes DrawerElementViewHolder hide
		// the checkbox.
		if (onCheckedChangeListener == null) this.onCheckedChangeListener = null;
		else {
			// keeps the stored checked state in sync before forwarding the change
			this.onCheckedChangeListener = (buttonView, isChecked) -> {
				// The lambda captures this entry, so the state is recorded on the entry rather
				// than on the row view.
				this.checkboxChecked = isChecked;
				onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
			};
		}
		// Assigning after building the lambda is fine because the lambda runs only on later
		// toggles.
		this.checkboxChecked = checkboxChecked;
		this.title = title;
		this.description = description;
		this.onItemClickListener = onItemClickListener;
		this.addButtonOnClickListener = addButtonOnClickListener;
		this.settingsButtonOnClickListener = settingsButtonOnClickListener;
	}

	// TODO: Generate with builder?
	@NonNull
	public static ScheduleDrawerListEntry createCheckableEntry(@Nullable final CheckedAction onCheckedChangeListener, final boolean checkboxChecked, final String title, final String description, @Nullable final ItemClickAction onItemClickListener, @Nullable final ClickAction addButtonOnClickListener, @Nullable final ClickAction settingsButtonOnClickListener) {
		// Passes every argument through unchanged; title is not checked for null here despite the
		// constructor's annotation.
		return new ScheduleDrawerListEntry(onCheckedChangeListener, checkboxChecked, title, description, onItemClickListener, addButtonOnClickListener, settingsButtonOnClickListener);
	}

	@NonNull
	public static ScheduleDrawerListEntry createCheckableEntry(final String title, final String description, @Nullable final ItemClickAction onItemClickListener) {
		// Passes a null CheckedAction, so the resulting row shows no checkbox, no add button and
		// no settings button.
		return createCheckableEntry(null, false, title, description, onItemClickListener, null, null);
	}

	@NonNull
	public static ScheduleDrawerListEntry createTitleListEntry(final String title, @Nullable final ClickAction addButtonOnClickListener) {
		// Builds a title-only row: no description, checkbox, item action or settings button, just
		// the optional add action.
		return createCheckableEntry(null, false, title, null, null, addButtonOnClickListener, null);
	}
}
