/*
 * View wrapper for the link previews group block and its Params; both constructors pass straight
 * to the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVLinkPreviewsGroup extends AbstractUIBView<UIBLinkPreviewsGroup.Params, UIBLinkPreviewsGroup> {
	public UIBVLinkPreviewsGroup(Context context) {
		super(context);
	}

	public UIBVLinkPreviewsGroup(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
