/*
 * Builds a list row that shows a title and an optional description inside a container with
 * horizontal margins. Callers configure a Params builder; its setters store text, sizes in sp,
 * colours, margins already converted to pixels, and line limits. applyParams then copies those
 * values onto the views found by initView, so initView must have run first. For each text, a
 * String and a string resource are kept mutually exclusive by the setters, and the String is used
 * first when both are present.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

public class UIBBaseRowItem extends AbstractUIB<UIBBaseRowItem.Params> {
	
	/**
	 * Holds both text views; only its left and right margins are changed by applyParams.
	 */
	private View   mainContainer;
	private TextView titleTextView;
	private RETextView descriptionTextView;
	
	public UIBBaseRowItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_base_row_item;
	}
	
	@Override
	protected void initView(View rootLayout) {
		mainContainer = rootLayout.findViewById(R.id.component_ui_block_base_row_item_main_container);
		titleTextView = rootLayout.findViewById(R.id.component_ui_block_base_row_item_title_text);
		descriptionTextView = rootLayout.findViewById(R.id.component_ui_block_base_row_item_description_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// Runs the shared block handling from the superclass before the row-specific fields below
		// are applied.
		super.applyParams(params);
		
		// The cast throws ClassCastException unless the container's parent supplies margin-capable
		// layout params.
		ViewGroup.MarginLayoutParams mainContainerLayoutParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
		mainContainerLayoutParams.leftMargin = params.mMarginLeft;
		mainContainerLayoutParams.rightMargin = params.mMarginRight;
		// Setting the params back makes the view pick up the edited margins, which editing the
		// object alone does not do.
		mainContainer.setLayoutParams(mainContainerLayoutParams);
		
		setTextViewTextSize(context, titleTextView, params.mTitleTextSizeSP, R.dimen.list_item_title_text_size);
		setTextViewTextColor(context, titleTextView, params.mTitleTextColor, R.color.base_list_item_title_color);
		// With a null typeface, Android uses the default family in the style given by the
		// FontStyle weight.
		titleTextView.setTypeface(null, params.mTitleTextStyle.weight);
		titleTextView.setMaxLines(params.mTitleMaxLines);
		titleTextView.setGravity(params.mTitleTextGravity);
		
		// When both title fields are null, the title keeps whatever text it already had.
		if (params.mTitleText != null) {
			titleTextView.setText(params.mTitleText);
		} else if (params.mTitleTextResId != null) {
			titleTextView.setText(params.mTitleTextResId);
		}
		
		// Email and web auto-linking is switched on only for clickable descriptions; otherwise the
		// mask is cleared so text from a reused view is not linked.
		if (params.mDescriptionLinksClickable) {
			descriptionTextView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
			descriptionTextView.setLinkClickAnalyticsActionParams(params.mDescriptionLinkClickActionParams);
		} else {
			descriptionTextView.setAutoLinkMask(0);
		}
		// The same flag also controls whether the detected links respond to taps.
		descriptionTextView.setLinksClickable(params.mDescriptionLinksClickable);
		
		// The helper gets both the resource id and the String; the description setters keep at
		// most one of them non-null.
		setTextViewTextWithVisibily(descriptionTextView, params.mDescriptionTextResId, params.mDescriptionText);
		setTextViewTextSize(context, descriptionTextView, params.mDescriptionTextSizeSP, R.dimen.list_item_description_text_size);
		setTextViewTextColor(context, descriptionTextView, params.mDescriptionTextColor, R.color.base_list_item_description_color);
		descriptionTextView.setMaxLines(params.mDescriptionMaxLines);
	}

	// Only directly settable params
	public static class Params extends AbstractUIBParams<UIBBaseRowItem> {
		
		// Text
		@Nullable
		String mTitleText;
		@StringRes
		@Nullable
		Integer mTitleTextResId;
		@StringRes
		@Nullable
		Integer mDescriptionTextResId;
		@Nullable
		String mDescriptionText;
		
		// Font size
		@Nullable
		Float mTitleTextSizeSP;
		/**
		 * A null size or colour passes the list-item default resource to the helpers instead of an
		 * override.
		 */
		@Nullable
		Float mDescriptionTextSizeSP;
		
		// Color
		@Nullable
		Integer mTitleTextColor;
		@Nullable
		Integer mDescriptionTextColor;
		
		// Args
		int mMarginLeft = 0;
		/**
		 * Margins are stored in pixels, converted from dp when set.
		 */
		int mMarginRight = 0;
		@NonNull
		FontManager.FontStyle mTitleTextStyle = FontManager.FontStyle.NORMAL;
		/**
		 * Title and description are each limited to one line unless changed.
		 */
		int mTitleMaxLines = 1;
		int mTitleTextGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		private int mDescriptionMaxLines = 1;
		boolean mDescriptionLinksClickable = false;
		/**
		 * Forwarded to the description view only when its links are clickable.
		 */
		@Nullable
		ResolvedValue mDescriptionLinkClickActionParams = null;
		
		/**
		 * Defaults are a white background and 16 dp side margins, converted now, so the context
		 * must already be usable.
		 */
		public Params(@NonNull Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			setMarginLeftDip(16);
			setMarginRightDip(16);
		}
		
		public Params applyFaintTitleStyle() {
			setTitleTextStyle(FontManager.FontStyle.BOLD);
			// getDimension returns pixels, which are converted to sp because the size fields hold
			// sp values.
			setTitleTextSizeSP(UiUtils.pxToSp(context, context.getResources().getDimension(R.dimen.faint_title_list_item_title_text_size)));
			setTitleTextColor(UiUtils.getColorRes(context, R.color.faint_title_list_item_title_color));
			setDescriptionTextSizeSP(UiUtils.pxToSp(context, context.getResources().getDimension(R.dimen.faint_title_list_item_description_text_size)));
			setDescriptionTextColor(UiUtils.getColorRes(context, R.color.faint_title_list_item_description_color));
			return this;
		}
		
		/**
		 * Setting one form of the description clears the other, so the most recent setter decides
		 * what is shown.
		 */
		public Params setDescription(@Nullable @StringRes Integer descriptionTextResId) {
			this.mDescriptionTextResId = descriptionTextResId;
			this.mDescriptionText = null;
			return this;
		}
		
		public Params setDescription(@Nullable String descriptionText) {
			this.mDescriptionText = descriptionText;
			this.mDescriptionTextResId = null;
			return this;
		}
		
		public Params setDescriptionLinkClickActionParams(@Nullable ResolvedValue descriptionLinkClickActionParams) {
			this.mDescriptionLinkClickActionParams = descriptionLinkClickActionParams;
			return this;
		}
		
		public Params setDescriptionMaxLines(int descriptionMaxLines) {
			this.mDescriptionMaxLines = descriptionMaxLines;
			return this;
		}
		
		public Params setDescriptionTextColor(@Nullable Integer descriptionTextColor) {
			this.mDescriptionTextColor = descriptionTextColor;
			return this;
		}
		
		public Params setDescriptionTextLinksClickable(boolean descriptionTextLinksClickable) {
			this.mDescriptionLinksClickable = descriptionTextLinksClickable;
			return this;
		}
		
		public Params setDescriptionTextSizeSP(@Nullable Float descriptionTextSizeSP) {
			this.mDescriptionTextSizeSP = descriptionTextSizeSP;
			return this;
		}
		
		public Params setMarginLeftDip(int marginLeftDip) {
			// The dp value is rounded to whole pixels. For example, at a density of 1.5, 15 dp
			// gives 22.5, which rounds to 23 px.
			this.mMarginLeft = Math.round(UiUtils.dpToPx(context, marginLeftDip));
			return this;
		}
		
		public Params setMarginRightDip(int marginRightDip) {
			this.mMarginRight = Math.round(UiUtils.dpToPx(context, marginRightDip));
			return this;
		}
		
		public Params setTitle(@Nullable @StringRes Integer titleTextResId) {
			this.mTitleTextResId = titleTextResId;
			this.mTitleText = null;
			return this;
		}
		
		public Params setTitle(@Nullable String titleText) {
			this.mTitleText = titleText;
			this.mTitleTextResId = null;
			return this;
		}
		
		public Params setTitleMaxLines(int titleMaxLines) {
			this.mTitleMaxLines = titleMaxLines;
			return this;
		}
		
		public Params setTitleTextColor(@Nullable Integer titleTextColor) {
			this.mTitleTextColor = titleTextColor;
			return this;
		}
		
		public Params setTitleTextGravity(int titleTextGravity) {
			this.mTitleTextGravity = titleTextGravity;
			return this;
		}
		
		public Params setTitleTextSizeSP(@Nullable Float titleTextSizeSP) {
			this.mTitleTextSizeSP = titleTextSizeSP;
			return this;
		}
		
		public Params setTitleTextStyle(@NonNull FontManager.FontStyle titleTextStyle) {
			this.mTitleTextStyle = titleTextStyle;
			return this;
		}
	}
}
