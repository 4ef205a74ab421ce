/*
 * A list-row block built around one button that looks on or off: a selected flag picks the fill
 * colour, text colour and outline of the button's ripple background, and an optional icon is
 * tinted to match. Params gathers the text, icon, selection and four colours through chained
 * setters, and applyParams writes them onto the views. applyParams relies on the button, icon and
 * drawable that initView looks up and creates. The button serves as both the background view and
 * the click target.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.readyeducation.vistacollege.R;

public class UIBlockListItemWithSelectableButton extends AbstractUIB<UIBlockListItemWithSelectableButton.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBlockListItemWithSelectableButton> {
		private String    buttonText;
		
		/**
		 * Null hides the icon and keeps the narrow padding; any other value shows the icon and
		 * switches to the wide padding.
		 */
		@DrawableRes
		@Nullable private Integer iconResId;
		
		private boolean selected;
		/**
		 * Colours left unset stay 0, which as an ARGB int is fully transparent.
		 */
		@ColorInt private int unselectedBGColor;
		@ColorInt private int selectedBGColor;
		@ColorInt private int unselectedTextColor;
		@ColorInt private int selectedTextColor;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setButtonText(@Nullable String buttonText) {
	  	  this.buttonText = buttonText;
	  	  return this;
		}
		
		/**
		 * @param iconResId if set, an icon is shown next to the text, tinted with the unselectedTextColor/selectedTextColor based on the selected state
		 */
		public Params setIconResId(@DrawableRes @Nullable Integer iconResId) {
	  	  this.iconResId = iconResId;
	  	  return this;
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		public Params setSelectedBGColor(@ColorInt int selectedBGColor) {
			this.selectedBGColor = selectedBGColor;
			return this;
		}
		
		public Params setSelectedTextColor(@ColorInt int selectedTextColor) {
			this.selectedTextColor = selectedTextColor;
			return this;
		}
		
		public Params setUnselectedBGColor(@ColorInt int unselectedBGColor) {
			this.unselectedBGColor = unselectedBGColor;
			return this;
		}
		
		public Params setUnselectedTextColor(@ColorInt int unselectedTextColor) {
			this.unselectedTextColor = unselectedTextColor;
			return this;
		}
	}
	
	private REButton selectableButton;
	
	private ViewWithFlatScaledBackground buttonIcon;
	
	private RippleBackgroundDrawable selectableButtonBgDrawable;
	
	/**
	 * Pixel paddings are computed once from dp in the constructor, so applyParams only has to pick
	 * between them.
	 */
	private final int vPadding;
	private final int hPaddingNoIcon;
	private final int hPaddingWithIcon;
	
	
	/**
	 * Package-private; UIBlocksContainer.createUIBlock reaches it by reflection, because its
	 * Context parameter accepts the activity.
	 */
	UIBlockListItemWithSelectableButton(@NonNull Context context) throws Throwable {
		super(context);
		hPaddingNoIcon = (int) UiUtils.dpToPx(context, 16);
		// At density 2.0, 16dp gives 32px and 52dp gives 104px; the int cast drops any fraction.
		hPaddingWithIcon = (int) UiUtils.dpToPx(context, 52);
		vPadding = (int) UiUtils.dpToPx(context, 4);
	}
	
	@Override
	protected void applyParams(@NonNull Params p) {
		selectableButton.setText(p.buttonText);
		
		// Both states get the same drawable, and they are registered before super.applyParams(p)
		// so that call receives them; the stroke and fill set afterwards change that shared
		// drawable.
		p.setBackgroundDrawableActive(selectableButtonBgDrawable);
		p.setBackgroundDrawableDisabled(selectableButtonBgDrawable);
		
		super.applyParams(p);
		
		if (p.selected) {
			// Selected rows have no outline; the stroke colour is set only in the other branch,
			// where the width is 2dp.
			selectableButtonBgDrawable.setStrokeWidthDp(0);
			selectableButtonBgDrawable.setFillColor(p.selectedBGColor);
			selectableButton.setTextColor(p.selectedTextColor);
		}
		else {
			selectableButtonBgDrawable.setStrokeWidthDp(2);
			selectableButtonBgDrawable.setStrokeColor(UiUtils.getColorRes(context, R.color.gray));
			
			selectableButtonBgDrawable.setFillColor(p.unselectedBGColor);
			
			selectableButton.setTextColor(p.unselectedTextColor);
		}
		
		int hPadding;
		if (p.iconResId == null) {
			hPadding = hPaddingNoIcon; 
			
			buttonIcon.setVisibility(View.GONE);
		}
		else {
			hPadding = hPaddingWithIcon;
			
			// The icon tint follows the text colour of the current state.
			if (p.selected)
				buttonIcon.setAllPaintColors(p.selectedTextColor);
			else
				buttonIcon.setAllPaintColors(p.unselectedTextColor);
			buttonIcon.setVisibility(View.VISIBLE);
			
			ImageLoader.showResource(context, buttonIcon, p.iconResId);
		}
		
		// The chosen horizontal padding goes on both left and right; the vertical padding is
		// always the 4dp value.
		selectableButton.setPadding(hPadding, vPadding, hPadding, vPadding);
	}
	
	@NonNull
	@Override
	View getBackgroundView() {
	  return selectableButton;
	}
	
	@Override
	protected int getLayoutResId() {
	  return R.layout.component_ui_block_list_item_with_selectable_button;
	}
	
	@Override
	@NonNull
	protected View getOnClickListenerTargetView() {
		return selectableButton;
	}
	
	@Override
	protected void initView(View baseView) {
		selectableButton = baseView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_button);
		selectableButtonBgDrawable = RippleBackgroundDrawable.createLarge(selectableButton, true, null, UiUtils.getColorRes(context, R.color.gray));
		selectableButton.setIgnoreBrandingRefresh(true);
		
		buttonIcon = baseView.findViewById(R.id.component_ui_block_list_item_with_selectable_button_icon);
	}
}
