/*
 * View wrapper for the location string block and its Params; both constructors only pass through
 * to the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVLocationString extends AbstractUIBView<UIBLocationString.Params, UIBLocationString> {
	public UIBVLocationString(Context context) {
		super(context);
	}

	public UIBVLocationString(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
