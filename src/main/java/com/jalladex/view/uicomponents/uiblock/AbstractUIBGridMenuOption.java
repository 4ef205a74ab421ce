/*
 * Grid menu option blocks are text blocks built from an Activity, with a matching abstract Params
 * type for the concrete options.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AbstractUIBGridMenuOption extends AbstractUIBText {
	
	AbstractUIBGridMenuOption(@NonNull Activity _activity) throws Throwable {
		super(_activity);
	}

	public static abstract class Params <T extends AbstractUIBGridMenuOption> extends AbstractUIBText.Params<T> {
		public Params(@NonNull Context _context) {
			super(_context);
		}
	}
}
