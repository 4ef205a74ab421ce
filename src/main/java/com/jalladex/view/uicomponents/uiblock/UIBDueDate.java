/*
 * Single due-date row on the shared icon row item; its Params turn on the faint title style in
 * their constructor and return a constant from getIconImageResId.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBDueDate extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDate.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDate> {
		
		public Params(@NonNull Context context) {
			super(context);
			applyFaintTitleStyle();
		}
		
		@Override
		protected int getIconImageResId()	{
			return 2131231108;
		}
	}
	
	UIBDueDate(@NonNull Context context) throws Throwable {
		super(context);
	}
	
}
