/*
 * View wrapper for the thumb image block and its Params; both constructors only pass through to
 * the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVThumbImage extends AbstractUIBView<UIBThumbImage.Params, UIBThumbImage> {
	public UIBVThumbImage(Context context) {
		super(context);
	}

	public UIBVThumbImage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
