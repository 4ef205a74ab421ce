/*
 * View wrapper for the radio button block and its Params; both constructors only pass through to
 * the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVRadioButton extends AbstractUIBView<UIBRadioButton.Params, UIBRadioButton> {
	public UIBVRadioButton(Context context) {
		super(context);
	}

	public UIBVRadioButton(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
