/*
 * Promoted variant of the web link block built on the right-icon row layout, with its own icon and
 * the branding color applied to that icon. Link label, URL and external-browser choice are held in
 * the shared web-link wrapper and applied through the shared web-link logic after the base row
 * setup.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.readyeducation.vistacollege.R;

public class UIBWebLinkPromoted extends AbstractUIBRightNeutralColorIconRowItem<UIBWebLinkPromoted.Params> {
	public UIBWebLinkPromoted(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull UIBWebLinkPromoted.Params params) {
		super.applyParams(params);
		AbstractUIBWebLinkBL.setParams(this, params.paramsWrapper);
	}
	
	public static final class Params extends AbstractUIBRightNeutralColorIconRowItem.Params<UIBWebLinkPromoted> {
		@NonNull
		private final AbstractUIBWebLinkBL.ParamsWrapper paramsWrapper;
		
		public Params(@NonNull Context context) {
			super(context);
			// Set in the constructor, so a later setIconUseBrandingColor call on these Params can
			// still change it.
			setIconUseBrandingColor(true);
			// Created after the branding flag is set; the setters below store link data only in
			// this wrapper.
			paramsWrapper = new AbstractUIBWebLinkBL.ParamsWrapper(this);
		}
		
		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_promoted_web_link;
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
