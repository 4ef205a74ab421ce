/*
 * Plain text block that reuses AbstractUIBText and only supplies its layout and the id of the text
 * view inside that layout that receives the content.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBDescription extends AbstractUIBText {
	
	public static final class Params extends AbstractUIBText.Params<UIBDescription> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
	}
	
	UIBDescription(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_description_textview;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_description;
	}
	
}
