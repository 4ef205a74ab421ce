/*
 * View wrapper for the thumb icon block that reads an icon drawable and an icon color from its own
 * styleable attributes into the block's Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppStyles;

public class UIBVThumbIcon extends AbstractUIBView<UIBThumbIcon.Params, UIBThumbIcon> {
	public UIBVThumbIcon(Context context) {
		super(context);
	}
	
	public UIBVThumbIcon(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Nullable
	@Override
	protected int[] getStyleableTypedArrayRes() {
		// Supplies this view's own styleable array, so indices 0 and 1 below refer to its entries.
		return AppStyles.MainViewBottomTabStyleable.UIBVThumbIcon;
	}
	
	@Override
	protected void updateParamsWithViewAttributes(@NonNull UIBThumbIcon.Params params, @NonNull TypedArray viewAttributes) {
		super.updateParamsWithViewAttributes(params, viewAttributes);
		
		int imageResId = viewAttributes.getResourceId(0, 0);
		if(imageResId != 0) {
			// A resource id of 0 means no drawable was set, and the Params default stays.
			params.setIconImageResId(imageResId);
		}
		
		int iconColor = viewAttributes.getColor(1, 0);
		// A color value of 0 counts as unset and leaves the Params icon color as it was.
		if(iconColor != 0) {
			params.setIconColor(iconColor);
		}
	}
}
