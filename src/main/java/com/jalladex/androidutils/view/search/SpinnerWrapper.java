/*
 * Wraps a Spinner whose entries are titles from a string array and whose values come from a
 * parallel array built by the subclass, and reports user selections to ControllerHolder.show with
 * the new position. lastSelectedIndex filters out events for the position already selected.
 * ignoreItemSelectionEvents is set by selectIndexForValue and cleared at the end of selectIndex.
 */
package com.jalladex.androidutils.view.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class SpinnerWrapper<T> {

	private final Spinner spinner;
	private final T[] values;
	/**
	 * Starts at 0 to match the spinner's initial selection, so an event for position 0 counts as
	 * no change and sends no action.
	 */
	private int lastSelectedIndex = 0;

	private boolean ignoreItemSelectionEvents = false;

	SpinnerWrapper(final Context context,
			final View parentView,
			final int parentLinearLayoutId,
			final int spinnerId,
			final int titleArrayId,
			final int valueArrayId,
			final IntProvider action) {
		{
			final View view = parentView.findViewById(parentLinearLayoutId);
			// A font scale above 1.0 stacks the row vertically; for example, a scale of 1.3 gives
			// VERTICAL and 1.0 gives HORIZONTAL. A view that is not a LinearLayout is left alone.
			if (view instanceof LinearLayout) {
				((LinearLayout) view).setOrientation(AccessibilityUtils.getFontScale(context) > 1.0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			}
		}

		this.spinner = (Spinner) parentView.findViewById(spinnerId);
		this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (SpinnerWrapper.this.ignoreItemSelectionEvents) {
					return;
				}
				if (position == SpinnerWrapper.this.lastSelectedIndex) {
					return;
				}

				SpinnerWrapper.this.lastSelectedIndex = position;
				selectedValueChanged();

				ControllerHolder.show(SpinnerWrapper.this.spinner, action, Integer.valueOf(position));
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				/* no selection */
			}
		});

		final String[] titleResources = context.getResources().getStringArray(titleArrayId);
		// createValuesArray runs inside this constructor, before any subclass field initialisers,
		// so an override must not depend on subclass fields.
		this.values = createValuesArray(context.getResources(), valueArrayId);

		final ArrayAdapter<String> adapter = UiUtils.createSpinnerAdapter(context, titleResources);
		this.spinner.setAdapter(adapter);
	}

	protected abstract T[] createValuesArray(Resources resources, int valueArrayId);

	public T getSelectedValue() {
		// The values array has to be at least as long as the title array, and the spinner needs a
		// selection, because a position of -1 is not a valid index.
		final T selectedValue = this.values[this.spinner.getSelectedItemPosition()];
		return selectedValue;
	}

	public Spinner getSpinner() {
		return this.spinner;
	}

	public void selectIndex(final int newIndex) {
		if (newIndex != -1 && newIndex < this.spinner.getCount()) { // ignore an index the spinner does not have
			this.spinner.setSelection(newIndex);
			// Kept in step with setSelection, so if the listener fires for this position it sees
			// no change and sends no action.
			this.lastSelectedIndex = newIndex;
		}
		// Cleared even when the index is ignored, so the flag set by selectIndexForValue does not
		// stay on.
		this.ignoreItemSelectionEvents = false;
	}

	public void selectIndexForValue(final T matchValue) {
		this.ignoreItemSelectionEvents = true;
		int resultIndex = -1;
		for (int i = 0; i < this.values.length; i++) {
			final T value = this.values[i];
			// matchValue must be non-null. The first equal entry wins, and no match leaves -1,
			// which selectIndex ignores.
			if (matchValue.equals(value)) {
				resultIndex = i;
				break;
			}
		}
		selectIndex(resultIndex);
	}

	protected void selectedValueChanged() {
		/* optional */
	}

	public void setEnabled(final boolean enabled) {
		this.spinner.setEnabled(enabled);
	}
}
