/*
 * Shared base for the comment and thread blocks; it adds a summaryViewMode flag to Params that
 * both subclasses read to switch to the compact layout.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AbstractUIBSocialPost<P extends AbstractUIBParams> extends AbstractUIB<P> {
	
	AbstractUIBSocialPost(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static abstract class Params<T extends AbstractUIBSocialPost> extends AbstractUIBParams<T> {
		
		boolean summaryViewMode;
		
		Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Returns the raw Params type, so callers chaining a subclass setter after this one need a
		 * cast.
		 */
		public Params setSummaryViewMode(boolean summaryViewMode) {
			this.summaryViewMode = summaryViewMode;
			return this;
		}
	}
}
