/*
 * View wrapper for the YouTube player block that adds one hook, forwarding a system back press to
 * the block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVYoutubePlayer extends AbstractUIBView<UIBYoutubePlayer.Params, UIBYoutubePlayer> {
	public UIBVYoutubePlayer(Context context) {
		super(context);
	}
	
	public UIBVYoutubePlayer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onSystemBackButtonClicked() {
		// Before a block is attached there is nothing to exit, so the back press is ignored here.
		if(uiBlock == null){
			return;
		}
		uiBlock.performFullScreenExit();
	}
}
