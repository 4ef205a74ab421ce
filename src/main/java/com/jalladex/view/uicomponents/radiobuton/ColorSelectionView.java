/*
 * A vertical radio group that shows one tinted, labelled button per entry of two parallel resource
 * arrays, one of color ids and one of name ids, and tracks which one is checked. Each button's
 * checked listener records its own position in selectedIndex and, unless the updating flag is set,
 * reports an AnalyticsAction.COLOR_SELECTION through ControllerHolder. Programmatic selection
 * through selectColor sets that flag, so only taps and selectIndex report the action. A color
 * absent from the arrays gets an extra button labelled with the default-color string.
 */
package com.jalladex.view.uicomponents.radiobuton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectionView extends RadioGroup {
	/**
	 * buttons and colorValues are parallel: position i in each belongs to the same button, and
	 * selectedIndex indexes both.
	 */
	private List<AppCompatRadioButton> buttons;
	private List<Integer> colorValues;
	/**
	 * While true, a checked change still updates selectedIndex but sends no analytics action.
	 */
	private boolean updating = false;
	/**
	 * -1 means nothing is checked yet, and getSelectedColor then returns null.
	 */
	private int selectedIndex = -1;

	public ColorSelectionView(Context context) {
		super(context);
		populateButtons();
	}

	public ColorSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		populateButtons();
	}

	/**
	 * Index i of the names array labels index i of the colors array; a missing id (the -1 default)
	 * at either position ends the method there, so later entries get no button.
	 */
	private void populateButtons() {
		updating = true;
		setOrientation(RadioGroup.VERTICAL);
		TypedArray colors = getResources().obtainTypedArray(R.array.selectable_colors_ids);
		TypedArray names = getResources().obtainTypedArray(R.array.selectable_colors_names);
		buttons = new ArrayList<>();
		colorValues = new ArrayList<>();

		for (int i=0; i<colors.length(); i++) {
			int colorResId = colors.getResourceId(i, -1);
			int nameResId = names.getResourceId(i, -1);
			if (colorResId == -1 || nameResId == -1) return;

			int colorInt = UiUtils.getColorRes(getContext(), colorResId);
			String colorName = getContext().getString(nameResId);

			addColorButton(i, colorInt, colorName);
		}

		colors.recycle();
		names.recycle();
		updating = false;
	}

	/**
	 * index is captured by the listener, so the third button added always writes selectedIndex 2.
	 */
	private void addColorButton(final int index, int colorInt, String colorName) {
		AppCompatRadioButton rb = new AppCompatRadioButton(getContext());
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one button unchecks the previous one, which also calls this; only the
				// newly checked button writes the index.
				if (!isChecked) return;

				selectedIndex = index;
				if (!updating) {
					ControllerHolder.show(ColorSelectionView.this, AnalyticsAction.COLOR_SELECTION);
				}
			}
		});
		UiUtils.tintRadioButton(rb, colorInt, colorInt);
		rb.setText(colorName);
		int buttonSize = getResources().getDimensionPixelSize(R.dimen.default_square_button_size);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, buttonSize);
		params.leftMargin = (int) UiUtils.dpToPx(getContext(), 16.0F);
		params.rightMargin = params.leftMargin;

		// Both lists grow before addView, so the index passed in stays equal to the button's
		// position, which selectColor relies on when it passes buttons.size().
		buttons.add(rb);
		colorValues.add(colorInt);
		addView(rb, params);
	}

	/**
	 * Out-of-range indexes are ignored, and since updating is not set here, checking a button
	 * reports the analytics action.
	 */
	public void selectIndex(int index) {
		if (buttons == null || index < 0 || index > buttons.size() - 1) return;
		buttons.get(index).setChecked(true);
	}

	/**
	 * Lookup is by exact color int; with five known colors an unknown one becomes a sixth button
	 * at index 5 and is checked.
	 */
	public void selectColor(int color) {
		updating = true;
		int index = colorValues.indexOf(color);
		if (index == -1) {
			index = buttons.size();
			addColorButton(index, color, getContext().getString(R.string.color_default));
		}
			
		buttons.get(index).setChecked(true);
		updating = false;
	}

	public int getCurrentSelection() {
		return selectedIndex;
	}

	@Nullable
	public Integer getSelectedColor() {
		if(selectedIndex == -1) return null;
		else return colorValues.get(selectedIndex);
	}
}
