/*
 * Shows a list row with an optional image, title and description beside a switch that only
 * displays a selected state. The switch is disabled, and clickableView is what
 * getOnClickListenerTargetView returns. Params holds the image-row settings plus the selected,
 * enabled and toggle-visible flags, and applyParams copies them onto the views found in initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.readyeducation.vistacollege.R;

public class UIBListItemWithToggle extends AbstractUIB<UIBListItemWithToggle.Params> {
	
	
	private UIBVImageRowItem baseRowItem;
	private SwitchCompat     switchView;
	private View             clickableView;
	
	
	UIBListItemWithToggle(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		baseRowItem.setParams(params.imageRowItemParams);
		
		// Disabled so the user cannot flip the switch directly; its checked state changes only
		// when params with a different isSelected are applied.
		switchView.setEnabled(false);
		switchView.setChecked(params.isSelected);
		
		switchView.setVisibility(params.toggleVisible ? View.VISIBLE : View.GONE);
		
		// Disabling the click target stops the row from reacting to taps, and a disabled row gets
		// the transparent_white2 color as its background.
		clickableView.setEnabled(params.isEnabled);
		if (!params.isEnabled) clickableView.setBackgroundColor(UiUtils.getColorRes(context, R.color.transparent_white2));
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_toggle;
	}
	
	
	@NonNull
	@Override
	View getOnClickListenerTargetView() {
		return clickableView;
	}
	
	
	@Override
	protected void initView(View view) {
		baseRowItem = view.findViewById(R.id.component_ui_block_list_item_toggle_base);
		switchView = view.findViewById(R.id.component_ui_block_list_item_toggle_switch);
		clickableView = view.findViewById(R.id.component_ui_block_list_item_toggle_clickable_view);
		
		// Tinting runs once per inflated view here, not on every applyParams, and passes the app's
		// branding color as the last of the four colors.
		UiUtils.tintSwitch(switchView, Color.GRAY, Color.LTGRAY, Color.LTGRAY, AppBranding.getBrandingColor(context));
	}
	
	
	public static final class Params extends AbstractUIBParams<UIBListItemWithToggle> {
		
		@NonNull
		private final UIBImageRowItem.Params imageRowItemParams;
		
		private boolean isSelected;
		/**
		 * Rows are enabled and show the switch unless the caller turns these off; isSelected
		 * starts false.
		 */
		private boolean isEnabled     = true;
		private boolean toggleVisible = true;
		
		public Params(@NonNull Context context) {
			super(context);
			
			imageRowItemParams = new UIBImageRowItem.Params(context);
			// With this flag set, a row built without setImage hides its thumbnail.
			imageRowItemParams.thumbImageParams.setHideIfEmptyImage(true);
			
			imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			// Image layout defaults are a 24dip image with 16dip margins on top, bottom and left
			// and 8dip on the right, fitted centered, and descriptions get no line limit.
			imageRowItemParams.setImageMarginBottomDip(16);
			imageRowItemParams.setImageMarginTopDip(16);
			imageRowItemParams.setImageMarginLeftDip(16);
			imageRowItemParams.setImageMarginRightDip(8);
			imageRowItemParams.setTargetImageDimensionDip(24);
			imageRowItemParams.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
			imageRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
			imageRowItemParams.baseRowItemParams.setMarginLeftDip(16);
		}
		
		public Params setDescription(@Nullable Integer description) {
			imageRowItemParams.setDescription(description);
			return this;
		}
		
		public Params setDescription(@Nullable String description) {
			imageRowItemParams.setDescription(description);
			return this;
		}
		
		public Params setEnabled(boolean enabled) {
			isEnabled = enabled;
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			imageRowItemParams.setHasImageOutline(hasImageOutline);
			return this;
		}
		
		public Params setImage(@Nullable ImageLoader.ImageSource image) {
			imageRowItemParams.setImage(image);
			return this;
		}
		
		public Params setSelected(boolean selected) {
			isSelected = selected;
			return this;
		}
		
		public Params setTitle(@Nullable Integer title) {
			imageRowItemParams.setTitle(title);
			return this;
		}
		
		public Params setTitle(@Nullable String title) {
			imageRowItemParams.setTitle(title);
			return this;
		}
		
		public Params setToggleVisible(boolean toggleVisible) {
			this.toggleVisible = toggleVisible;
			return this;
		}
	}
}
