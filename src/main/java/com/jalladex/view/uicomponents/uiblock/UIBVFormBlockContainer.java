/*
 * View wrapper for the form-block container and its Params, built through the generic block-view
 * base class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVFormBlockContainer extends AbstractUIBView<UIBFormBlockContainer.Params, UIBFormBlockContainer> {
	public UIBVFormBlockContainer(Context context) {
		super(context);
	}

	public UIBVFormBlockContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getInjectedUIBVerticalLayoutConstraint() {
		return -1;
	}
}
