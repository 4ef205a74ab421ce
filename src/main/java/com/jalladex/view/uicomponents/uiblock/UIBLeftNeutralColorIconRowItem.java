/*
 * Tints the left icon of this row item dark gray by default, by setting the icon color in its
 * params constructor, so every new Params starts with that neutral color.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class UIBLeftNeutralColorIconRowItem extends AbstractUIBLeftIconRowItem<UIBLeftNeutralColorIconRowItem.Params> { 
	
	UIBLeftNeutralColorIconRowItem(@NonNull Context context) throws Throwable { super(context); }

	public static class Params extends AbstractUIBLeftIconRowItem.Params<UIBLeftNeutralColorIconRowItem> {
		
		public Params(@NonNull Context context) { 
			super(context); 
			// Runs after the base constructor, so a later setIconColor call on the same Params can
			// still replace this default.
			setIconColor(UiUtils.getColorRes(context, R.color.dark_gray3));
		}
	}
}
