/*
 * View wrapper for the left-icon row item. On top of the base attribute handling, it copies three
 * XML attributes into the block's Params: background color, icon drawable and title.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UIBVLeftNeutralColorIconRowItem extends AbstractUIBVRowItem<UIBLeftNeutralColorIconRowItem.Params, UIBLeftNeutralColorIconRowItem> {
	public UIBVLeftNeutralColorIconRowItem(Context context) {
		super(context);
	}
	
	public UIBVLeftNeutralColorIconRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void updateParamsWithViewAttributes(@NonNull UIBLeftNeutralColorIconRowItem.Params params, @NonNull TypedArray viewAttributes) {
		super.updateParamsWithViewAttributes(params, viewAttributes);
		
		// Index 0 is read as a color, and when the attribute is absent the background falls back
		// to white.
		params.setBackgroundColor(viewAttributes.getColor(0, Color.WHITE));

		int iconImageResId = viewAttributes.getResourceId(1, 0);
		// A resource id of 0 means no icon was given, so the Params keep their default icon.
		if(iconImageResId != 0) {
			params.setIconImageResId(iconImageResId);
		}
		
		CharSequence title = viewAttributes.getText(2);
		// A missing title leaves the Params title unchanged.
		if(title != null) {
			params.setTitle(title.toString());
		}
	}
}
