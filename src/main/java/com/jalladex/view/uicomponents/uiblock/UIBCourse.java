/*
 * Course row built on the left neutral-colour icon row item; its Params switch to the faint title
 * style in their constructor and return a constant from getIconImageResId.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBCourse extends AbstractUIBLeftNeutralColorIconRowItem<UIBCourse.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCourse> {
		
		public Params(@NonNull Context context) {
			super(context);
			applyFaintTitleStyle();
		}
		
		@Override
		protected int getIconImageResId()	{
			return 2131231128;
		}
		
	}
	
	UIBCourse(@NonNull Context context) throws Throwable {
		super(context);
	}
	
}
