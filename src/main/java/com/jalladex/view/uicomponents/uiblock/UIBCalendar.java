/*
 * Calendar row item that inherits the left neutral-coloured icon layout and only supplies its
 * icon.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBCalendar extends AbstractUIBLeftNeutralColorIconRowItem<UIBCalendar.Params> {
	
	UIBCalendar(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBCalendar> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * The base Params reads this drawable as the row's calendar icon.
		 */
		@Override
		@DrawableRes
		protected int getIconImageResId() {
			return R.drawable.ui_block_calendar_material_icon;
		}
	}
}
