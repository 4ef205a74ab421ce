/*
 * Shows a section heading with an optional action, which can be a text button, an icon button or
 * both. Params collects the title as literal text or string resource, its size, color and
 * capitalisation, and the action's label, icon, content description and click handler. applyParams
 * fills in defaults and shows or hides each action view depending on whether its resource id is
 * set. The views it writes to come from initView, so initView must run first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.readyeducation.vistacollege.R;

public class UIBListSectionTitle extends AbstractUIB<UIBListSectionTitle.Params> {
	
	
	/**
	 * Size presets read by Params.applyStyleVariant: SMALL is 14sp, REGULAR 16sp and LARGE 20sp.
	 */
	public enum TitleStyle {
		SMALL,
		REGULAR,
		LARGE
	}
	
	
	@ColorRes
	private static final int DEFAULT_TITLE_TEXT_COLOR   = R.color.dark_gray3;
	/**
	 * Used when no size is set; it equals the REGULAR preset.
	 */
	private static final int DEFAULT_TITLE_TEXT_SIZE_SP = 16;
	
	private TextView titleTextContentTextView;
	private TextView actionTextButton;
	private REIconButton actionIconButton;
	
	
	UIBListSectionTitle(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBListSectionTitle.Params params) {
		super.applyParams(params);
		
		// A literal titleText wins over titleTextResId; when both are null the text view keeps
		// whatever it already showed.
		if (params.titleText != null) {
			titleTextContentTextView.setText(params.titleText);
		} else if (params.titleTextResId != null) {
			titleTextContentTextView.setText(params.titleTextResId);
		}
		
		// The size is in scaled pixels, so it follows the user's font scale; a null size gives
		// 16sp and a size of 20 gives 20sp.
		titleTextContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.titleTextSizeSP == null ? DEFAULT_TITLE_TEXT_SIZE_SP : params.titleTextSizeSP);
		titleTextContentTextView.setAllCaps(params.titleAllCaps);
		titleTextContentTextView.setTextColor(params.titleTextColor == null ? UiUtils.getColorRes(context, DEFAULT_TITLE_TEXT_COLOR) : params.titleTextColor);
		
		// The text button appears only when a label resource is set; with no label it is hidden
		// even if an action is set.
		if (params.actionButtonTextResId == null) {
			actionTextButton.setVisibility(View.GONE);
		} else {
			actionTextButton.setVisibility(View.VISIBLE);
			actionTextButton.setText(params.actionButtonTextResId);
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				AccessibilityUtils.setContentDescription(actionTextButton, context.getString(params.actionButtonContentDescriptionTextTextResId));
			}

			actionTextButton.setOnClickListener(params.actionButtonAction);
			actionTextButton.setAllCaps(params.actionButtonAllCaps);
		}
		
		// The icon button is decided independently of the text button, so setting both an icon and
		// a label shows both buttons, and they share one description and one click action.
		if (params.actionButtonIconResId == null) {
			actionIconButton.setVisibility(View.GONE);
		} else {
			if (params.actionButtonContentDescriptionTextTextResId != null) {
				AccessibilityUtils.setContentDescription(actionIconButton, context.getString(params.actionButtonContentDescriptionTextTextResId));
			}
			// The paint color is Color.TRANSPARENT unless setActionButtonPaintColor was called.
			actionIconButton.getIconImageView().setAllPaintColors(params.actionButtonPaintColor);
			actionIconButton.setVisibility(View.VISIBLE);
			ImageLoader.showResource(context, actionIconButton.getIconImageView(), params.actionButtonIconResId);
			actionIconButton.setOnClickListener(params.actionButtonAction);
		}
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title;
	}
	
	
	@Override
	protected void initView(View view) {
		titleTextContentTextView = view.findViewById(R.id.component_ui_block_list_section_title_text);
		actionTextButton = view.findViewById(R.id.component_ui_block_list_section_title_action_text_button);
		actionIconButton = view.findViewById(R.id.component_ui_block_list_section_title_action_icon_button);
	}
	
	
	/**
	 * Fields are package-private so applyParams reads them directly; a null Integer means not set,
	 * which applyParams turns into a default value or a hidden view.
	 */
	public static final class Params extends AbstractUIBParams<UIBListSectionTitle> {
		
		@Nullable
		@StringRes
		Integer actionButtonTextResId;
		
		@Nullable
		@StringRes
		Integer actionButtonContentDescriptionTextTextResId;
		
		@Nullable
		ClickAction actionButtonAction;
		
		@DrawableRes
		Integer actionButtonIconResId;
		
		boolean actionButtonAllCaps;
		
		boolean titleAllCaps;
		
		@Nullable
		@StringRes
		Integer titleTextResId;
		
		@Nullable
		String titleText;
		
		@Nullable
		@ColorInt
		Integer titleTextColor;
		
		@ColorInt
		int actionButtonPaintColor = Color.TRANSPARENT;
		
		Integer titleTextSizeSP;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Maps a preset to a size and stores it through setTitleTextSizeSP, e.g. LARGE gives 20sp.
		 * A null style returns without touching a size set earlier, and a later setTitleTextSizeSP
		 * call overrides the preset because both write the same field.
		 */
		public Params applyStyleVariant(@Nullable TitleStyle style){
			int sizeSp;
			if(style == TitleStyle.SMALL){
				sizeSp = 14;
			}else if(style == TitleStyle.REGULAR){
				sizeSp = 16;
			}else if(style == TitleStyle.LARGE){
				sizeSp = 20;
			}else{
				return this;
			}
			return setTitleTextSizeSP(sizeSp);
		}
		
		public Params setActionButtonAction(@Nullable ClickAction actionButtonAction) {
			this.actionButtonAction = actionButtonAction;
			return this;
		}
		
		public Params setActionButtonAllCaps(boolean actionButtonAllCaps) {
			this.actionButtonAllCaps = actionButtonAllCaps;
			return this;
		}
		
		public Params setActionButtonContentDescriptionTextResId(@Nullable Integer actionButtonContentDescriptionTextTextResId) {
			this.actionButtonContentDescriptionTextTextResId = actionButtonContentDescriptionTextTextResId;
			return this;
		}
		
		public Params setActionButtonIconResId(@DrawableRes Integer actionButtonIconResId) {
			this.actionButtonIconResId = actionButtonIconResId;
			return this;
		}
		
		public Params setActionButtonPaintColor(@ColorInt int actionButtonPaintColor) {
			this.actionButtonPaintColor = actionButtonPaintColor;
			return this;
		}
		
		/**
		 * Takes a primitive int, so unlike the other resource setters this one cannot reset the
		 * label to null.
		 */
		public Params setActionButtonText(@StringRes int actionButtonTextResId) {
			this.actionButtonTextResId = actionButtonTextResId;
			return this;
		}
		
		public Params setTitleAllCaps(boolean titleAllCaps) {
			this.titleAllCaps = titleAllCaps;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextColor(@ColorInt @Nullable Integer titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}
		
		public Params setTitleTextResId(@Nullable Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setTitleTextSizeSP(@Nullable Integer titleTextSizeSP) {
			this.titleTextSizeSP = titleTextSizeSP;
			return this;
		}
	}
	
}
