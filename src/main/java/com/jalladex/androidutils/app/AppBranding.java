/*
 * Keeps the app's two branding colours in integer preferences of the shared AppSingleton cache.
 * When the colours change, it asks the main activity to recolour its views. setBrandingColors
 * writes through the primary and secondary holders, then notifyBrandingChanged compares the new
 * colours with the last ones it applied, which it keeps in static fields.
 */
package com.jalladex.androidutils.app;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.androidutils.preference.IntegerPreference;
import com.jalladex.utils.cache.CacheSource;
import com.jalladex.utils.cache.CachedValues;
import com.jalladex.utils.cache.holder.Holder;

/**
 * Utilities related to the branding of the application.
 */
public class AppBranding extends CachedValues {


	/**
	 * These hold the last colours passed to an activity. Both start at 0 and change only when an
	 * activity is found.
	 */
	private static int titleBarColor;
	private static int uiBrandingColor;
	
	/**
	 * Reads the colour resource directly and ignores the titleBarColor field.
	 */
	public static int getTitleBarColor(final Context context){
		return UiUtils.getColorRes(context, ResourceIds.ColorIds.app_title_bar_background_color);
	}

	public static void setBrandingColors(final Context context, int brandingColor, int uiBrandingColor){
		AppSingleton appSingleton = AppSingleton.getInstance(context);

		loadPrimary(appSingleton).setValue(brandingColor);
		loadSecondary(appSingleton).setValue(uiBrandingColor);

		// The notification compares against the static fields, not the stored preferences.
		notifyBrandingChanged(context, brandingColor, uiBrandingColor);
	}

	/**
	 * Returns the main color to use as the app branding.
	 */
	public static int getBrandingColor(final Context context) {
		return CachedValues.getValue(AppSingleton.getInstance(context));
	}
	
	private static void notifyBrandingChanged(final Context context, int newTitleBarColor, int newUiBrandingColor) {
		// Example: with both fields at 0, a call with a service whose getMainActivity returns null
		// leaves them at 0, so a later call with the same colours from an activity still triggers
		// a refresh.
		if (newTitleBarColor != titleBarColor || newUiBrandingColor != uiBrandingColor) {
			final AbstractMainActivity activity;
			if(context instanceof AbstractMainActivity){
				activity = (AbstractMainActivity) context;
			}else if(context instanceof AbstractMainService){
				activity = ((AbstractMainService) context).getMainActivity();
			}else{
				activity = null;
			}

			if(activity != null){
				AppBranding.titleBarColor = newTitleBarColor;
				AppBranding.uiBrandingColor = newUiBrandingColor;
				activity.updateAccessibilityViews();
			}
		}
	}

	protected Holder<Integer> brandingColorSetting(AppSingleton source, int _key) {
		// Each holder wraps a new IntegerPreference in the "UIState" group, which falls back to
		// 0xff777777 when nothing is stored.
		final IntegerPreference preference = new IntegerPreference(source.key, "UIState", "branding_color", 0xff777777);
		return new Holder() {
			@Nullable
			public Integer getIntegerValue() {
				return preference.getValue();
			}

			public void setValue(@Nullable Integer value) {
				preference.setValue(value);
			}

			@Override
			public void setValue(@Nullable Object value) {
				// A non-Integer value fails this cast with a ClassCastException.
				setValue((Integer) value);
			}

			@Nullable
			@Override
			public Object getValue() {
				return getIntegerValue();
			}
		};
	}

	@Override
	protected Holder createPrimary(CacheSource source, int _key) {
		// The primary holder is backed by the "ui_branding_color" preference.
		return uiBrandingColorSetting((AppSingleton) source, _key);
	}

	protected Holder<Integer> uiBrandingColorSetting(AppSingleton source, int _key){
		final IntegerPreference preference = new IntegerPreference(source.key, "UIState", "ui_branding_color", 0xff777777);
		return new Holder() {
			@Nullable
			public Integer getIntegerValue() {
				return preference.getValue();
			}

			public void setValue(@Nullable Integer value) {
				preference.setValue(value);
			}

			@Override
			public void setValue(@Nullable Object value) {
				setValue((Integer) value);
			}

			@Nullable
			@Override
			public Object getValue() {
				return getIntegerValue();
			}
		};
	}

	@Override
	protected Holder createSecondary(CacheSource source, int _key) {
		// The secondary holder is backed by the "branding_color" preference.
		return brandingColorSetting((AppSingleton) source, _key);
	}
}
