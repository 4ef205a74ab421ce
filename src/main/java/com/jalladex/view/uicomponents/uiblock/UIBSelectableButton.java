/*
 * Draws a button whose look follows a selected flag. A background button shows the label and the
 * fill, a checkbox or radio button shows the state, and an overlay button takes the clicks. Params
 * collect the text, indicator style, gravity and selected flag. initView finds the four views once
 * and makes all of them except the overlay unclickable, unfocusable and unimportant for
 * accessibility. applyParams then recolours and relabels them and installs the overlay's click
 * handler. That handler forwards the click to the visible indicator, calls the caller's listener
 * and announces the selected or unselected hint.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RECheckBox;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.readyeducation.vistacollege.R;

public class UIBSelectableButton extends AbstractUIB<UIBSelectableButton.Params>{

	/**
	 * Picks which indicator is shown beside the label; Params default to RADIOBUTTON.
	 */
	public enum UIBSelectableButtonStyle{
		CHECKBOX,
		RADIOBUTTON,
	}

	public static class Params extends AbstractUIBParams<UIBSelectableButton> {
		/**
		 * This class only reads the flag and never changes it. The fill, ripple and text colours,
		 * the indicator's checked state and the spoken hint all come from its value at the time it
		 * is read.
		 */
		boolean selected;
		@NonNull UIBSelectableButtonStyle selectableButtonStyle = UIBSelectableButtonStyle.RADIOBUTTON;
		/**
		 * text and textResId are kept mutually exclusive by the two setText overloads. Each
		 * overload clears the other field, so the last call wins.
		 */
		@Nullable String text;
		@Nullable @StringRes Integer textResId;
		int textGravity = Gravity.CENTER;

		public Params(@NonNull Context context) {super(context);}

		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}

		public Params setSelectableButtonStyle(@NonNull UIBSelectableButtonStyle selectableButtonStyle) {
			this.selectableButtonStyle = selectableButtonStyle;
			return this;
		}

		public Params setText(@Nullable String text) {
			this.text = text;
			this.textResId = null;
			return this;
		}

		/**
		 * This overload takes a boxed Integer, so an int argument selects it. A bare null argument
		 * is ambiguous between the two overloads unless it is cast.
		 */
		public Params setText(@Nullable Integer textResId) {
			this.text = null;
			this.textResId = textResId;
			return this;
		}

		public Params setTextGravity(int textGravity) {
			this.textGravity = textGravity;
			return this;
		}
		
	}

	public UIBSelectableButton(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.ui_block_selectable_button;}

	/**
	 * The background button holds the label and the coloured fill. The overlay button receives
	 * clicks and carries the accessibility description.
	 */
	private REButton backgroundButton;
	private REButton overlayButton;
	private RECheckBox checkbox;
	private RERadioButton radioButton;

	@Override protected void initView(View v) {
		// The background and both indicators are made non-clickable, non-focusable and unimportant
		// for accessibility. As a result, touch and screen-reader focus go to the overlay instead
		// of to them.
		backgroundButton = (REButton) v.findViewById(R.id.ui_block_selectable_button_background);
		backgroundButton.setClickable(false);
		backgroundButton.setFocusable(false);
		AccessibilityUtils.setImportance(backgroundButton, AccessibilityUtils.ImportantForAccessibility.NO);

		checkbox = (RECheckBox) v.findViewById(R.id.ui_block_selectable_button_check);
		checkbox.setFocusable(false);
		checkbox.setClickable(false);
		AccessibilityUtils.setImportance(checkbox, AccessibilityUtils.ImportantForAccessibility.NO);

		radioButton = (RERadioButton) v.findViewById(R.id.ui_block_selectable_button_radio);
		radioButton.setFocusable(false);
		radioButton.setClickable(false);
		AccessibilityUtils.setImportance(radioButton, AccessibilityUtils.ImportantForAccessibility.NO);

		overlayButton = (REButton) v.findViewById(R.id.ui_block_selectable_button_overlay);
	}

	@Override
	protected void applyParams(@NonNull final UIBSelectableButton.Params params) {
		super.applyParams(params);

		// Literal text takes priority over a resource id. With neither set, the label is cleared
		// to an empty string, so an earlier label is not left behind when params are applied
		// again.
		if (params.text == null) {
			if (params.textResId != null) {
				backgroundButton.setText(params.textResId);
			}
			else{
				backgroundButton.setText("");
			}
		} else {
			backgroundButton.setText(params.text);
		}

		backgroundButton.setGravity(params.textGravity);

		// When selected, the fill is the branding colour and the text is white. When unselected,
		// the fill is white and the text is dark gray. strokeColor here only tints the indicator,
		// white when selected and light gray otherwise.
		int fillColor = params.selected ? AppBranding.getBrandingColor(context) : Color.WHITE;
		int strokeColor;
		if (params.selected) {
			strokeColor = Color.WHITE;
		}
		else{
			strokeColor = UiUtils.getColorRes(context, R.color.light_gray);
		}

		Drawable backgroundDrawable = backgroundButton.getBackground();
		// Fill and stroke are changed only when the background is a RippleBackgroundDrawable; any
		// other background keeps its own colours. The drawable's stroke is transparent when
		// selected and light gray otherwise.
		if(backgroundDrawable instanceof RippleBackgroundDrawable) {
			RippleBackgroundDrawable rbd = (RippleBackgroundDrawable)backgroundDrawable;
			rbd.setFillColor(fillColor);
			rbd.setStrokeColor(params.selected ? Color.TRANSPARENT : UiUtils.getColorRes(context, R.color.light_gray));
		}

		Drawable overlayDrawable = overlayButton.getBackground();
		// The ripple is white when selected, over the branding fill, and dark gray when
		// unselected, over the white fill.
		if(overlayDrawable instanceof RippleBackgroundDrawable) {
			RippleBackgroundDrawable rbd = (RippleBackgroundDrawable)overlayDrawable;
			rbd.setRippleColor(params.selected ? Color.WHITE : Color.DKGRAY);
		}

		int textColorId = params.selected ? Color.WHITE : UiUtils.getColorRes(context, R.color.dark_gray3);
		backgroundButton.setTextColor(textColorId);


		// The field is final so the click listener below can capture it. It holds the indicator
		// for the active style.
		final View viewToClick;
		// Only the indicator that matches the style is checked, tinted and shown. The other one is
		// set to GONE, so it takes no space.
		if (params.selectableButtonStyle == UIBSelectableButtonStyle.CHECKBOX) {
			viewToClick = checkbox;
			checkbox.setChecked(params.selected);
			UiUtils.tintCheckBox(checkbox, strokeColor, strokeColor);
			checkbox.setVisibility(View.VISIBLE);
			radioButton.setVisibility(View.GONE);
		}
		else if (params.selectableButtonStyle == UIBSelectableButtonStyle.RADIOBUTTON) {
			viewToClick = radioButton;
			checkbox.setVisibility(View.GONE);
			radioButton.setChecked(params.selected);
			UiUtils.tintRadioButton(radioButton, strokeColor, strokeColor);
			radioButton.setVisibility(View.VISIBLE);
		}
		else {
			checkbox.setVisibility(View.GONE);
			radioButton.setVisibility(View.GONE);
			viewToClick = null;
		}
		
		// The description is built from the text the background button actually shows, so a
		// resource id is already resolved. The selected or unselected hint string is appended
		// after a comma and a space.
		String viewHint = this.backgroundButton.getText().toString() + ", " + context.getString(params.selected ?  R.string.accessibility_hint_selected : R.string.accessibility_hint_unselected);
		AccessibilityUtils.setContentDescription(overlayButton, viewHint);
		// Reporting the TextView class name makes accessibility services describe the overlay as a
		// text view instead of a button.
		overlayButton.setAccessibilityClassName(TextView.class.getName());

		// A new listener replaces the earlier one each time params are applied. The handler
		// therefore captures the latest params and indicator.
		overlayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The indicator's own click runs first, then the caller's listener, and only then
				// is params.selected read for the hint. A listener that changes that field
				// therefore changes what gets announced.
				if (viewToClick != null) {
					viewToClick.performClick();
				}
				if(params.onClickListener != null) {
					params.onClickListener.onClick(v);
				}
				String hint = context.getString(params.selected ?  R.string.accessibility_hint_selected : R.string.accessibility_hint_unselected);
				AccessibilityUtils.announceForAccessibility(UIBSelectableButton.this.context, hint);
			}
		});
	}
}
