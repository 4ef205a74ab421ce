/*
 * View wrapper that ties the base row-item block and its Params to the shared row-view class; both
 * constructors only pass through.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVBaseRowItem extends AbstractUIBVRowItem<UIBBaseRowItem.Params, UIBBaseRowItem> {
	public UIBVBaseRowItem(Context context) {
		super(context);
	}
	
	public UIBVBaseRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
