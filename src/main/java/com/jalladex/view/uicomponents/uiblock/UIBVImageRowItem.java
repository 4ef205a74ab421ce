/*
 * View wrapper that ties the image row-item block and its Params to the shared row-view class;
 * constructors only pass through.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVImageRowItem extends AbstractUIBVRowItem<UIBImageRowItem.Params, UIBImageRowItem> {
	public UIBVImageRowItem(Context context) {
		super(context);
	}
	
	public UIBVImageRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
