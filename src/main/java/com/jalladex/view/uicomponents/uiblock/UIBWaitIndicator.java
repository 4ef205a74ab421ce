/*
 * Block whose content comes entirely from its layout resource: it has no params to apply and no
 * child views to look up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBWaitIndicator extends AbstractUIB<UIBWaitIndicator.Params> {
	UIBWaitIndicator(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_wait_indicator;
	}
	
	@Override
	protected void applyParams(@NonNull UIBWaitIndicator.Params params) {
	}
	
	@Override
	protected void initView(View mainParentView) {
	}
	
	/**
	 * Carries no fields of its own; exists so the generic block machinery has a Params type for
	 * this block.
	 */
	public static final class Params extends AbstractUIBParams<UIBWaitIndicator> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
