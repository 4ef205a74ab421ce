/*
 * View wrapper for the squared image block and its Params; both constructors only pass through to
 * the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVSquaredImage extends AbstractUIBView<UIBSquaredImage.Params, UIBSquaredImage> {
	public UIBVSquaredImage(Context context) {
		super(context);
	}

	public UIBVSquaredImage(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
