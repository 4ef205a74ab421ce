/*
 * Shows a radio button purely as a selection indicator. initView disables clicking, long-clicking
 * and focus, so the checked state changes only through Params.setSelected followed by applyParams.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.readyeducation.vistacollege.R;

public class UIBRadioButton extends AbstractUIB<UIBRadioButton.Params>{

	public static final class Params extends AbstractUIBParams<UIBRadioButton> {
		/**
		 * Defaults to false, so a fresh Params shows the button unchecked.
		 */
		boolean selected;
		
		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
	}

	private RERadioButton mRadioButton;

	UIBRadioButton(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.component_ui_block_radio_button;
	}

	@Override
	protected void initView(View v) {
		mRadioButton = (RERadioButton) v.findViewById(R.id.component_ui_block_radio_button);
		// With clicks, long clicks and focus disabled, user input cannot change the button's state
		// apart from the Params.
		mRadioButton.setClickable(false);
		mRadioButton.setLongClickable(false);
		mRadioButton.setFocusable(false);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		mRadioButton.setChecked(params.selected);
	}
}
