/*
 * Due-dates row on the shared icon row item; unlike UIBDueDate its Params do not call
 * applyFaintTitleStyle, and they return a different constant from getIconImageResId.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public class UIBDueDates extends AbstractUIBLeftNeutralColorIconRowItem<UIBDueDates.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBDueDates> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		@Override
		protected int getIconImageResId()	{
			return 2131231116;
		}
	}
	
	UIBDueDates(@NonNull Context context) throws Throwable {
		super(context);
	}
	
}
