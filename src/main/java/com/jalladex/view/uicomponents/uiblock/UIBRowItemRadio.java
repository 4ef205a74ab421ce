/*
 * Row with a title and a radio button, built by composing two child blocks. Params holds one
 * UIBBaseRowItem.Params and one UIBRadioButton.Params, and its setters write into them;
 * applyParams then hands each to its matching child view. The outer row defaults to white while
 * the inner base row is made transparent, so only the outer background shows.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.readyeducation.vistacollege.R;

public class UIBRowItemRadio extends AbstractUIB<UIBRowItemRadio.Params> {

	public static final class Params extends AbstractUIBParams<UIBRowItemRadio> {
		/**
		 * Created in the constructor and final, so the same child Params objects are reused on
		 * every apply.
		 */
		@NonNull final UIBBaseRowItem.Params baseRowItemParams;
		@NonNull final UIBRadioButton.Params radioButtonParams;

		public Params(@NonNull Context context) {
			super(context);
			// This default is set in the constructor, so a caller's later setBackgroundColor on
			// this Params replaces the white.
			setBackgroundColor(Color.WHITE);
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			radioButtonParams = new UIBRadioButton.Params(context);
		}

		public Params setTitle(@Nullable String title) {
			baseRowItemParams.setTitle(title);
			return this;
		}

		public Params setSelected(boolean selected) {
			radioButtonParams.setSelected(selected);
			return this;
		}
	}

	private UIBVBaseRowItem mBaseRowItem;
	private UIBVRadioButton mRadioButton;

	UIBRowItemRadio(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	@LayoutRes
	protected int getLayoutResId() {
		return R.layout.component_ui_block_row_item_radio;
	}

	@Override
	protected void initView(View v) {
		mBaseRowItem = (UIBVBaseRowItem) v.findViewById(R.id.component_ui_block_row_item_radio_base);
		mRadioButton = (UIBVRadioButton) v.findViewById(R.id.component_ui_block_row_item_radio_button);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Each child view receives only its own Params object.
		mBaseRowItem.setParams(params.baseRowItemParams);
		mRadioButton.setParams(params.radioButtonParams);
	}
}
