/*
 * View wrapper for the community channel details block and its Params; both constructors pass
 * straight to the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVCommunityChannelDetails extends AbstractUIBView<UIBCommunityChannelDetails.Params, UIBCommunityChannelDetails> {
	public UIBVCommunityChannelDetails(Context context) {
		super(context);
	}

	public UIBVCommunityChannelDetails(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
