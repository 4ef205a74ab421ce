/*
 * Row block for a web link that uses the left-icon row layout with a fixed web-link icon. The
 * Params hold a shared web-link wrapper that stores label, URL and external-browser choice, and
 * applyParams hands that wrapper to the shared web-link logic.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.readyeducation.vistacollege.R;

public class UIBWebLink extends AbstractUIBLeftNeutralColorIconRowItem<UIBWebLink.Params> {
	UIBWebLink(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull UIBWebLink.Params params) {
		super.applyParams(params);
		// Runs after the base row setup, so the shared web-link logic works on a block whose row
		// params are already applied.
		AbstractUIBWebLinkBL.setParams(this, params.paramsWrapper);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBWebLink> {
		@NonNull
		private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper;
		
		public Params(@NonNull Context context) {
			super(context);
			// The wrapper is built around this Params, so the setters below route link data
			// through it and not through fields here.
			paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_web_link;
		}
		
		public Params setLinkLabel(@Nullable String str){
			paramsWrapper.setLinkLabel(str);
			return this;
		}
		
		public Params setLinkUrl(@Nullable String str) {
			paramsWrapper.setLinkUrl(str);
			return this;
		}
		
		public Params setOpenInExternalBrowser(boolean enabled){
			paramsWrapper.setOpenInExternalBrowser(enabled);
			return this;
		}
	}
}
