/*
 * Shows two text columns, left and right, in one block with its own padding and an optional click
 * action. Params stores each column's text and optional color, style, gravity and size, plus
 * padding already converted to pixels. applyParams writes these to the two text views found in
 * initView; it changes a style property only when that property is non-null, but always replaces
 * both texts.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.readyeducation.vistacollege.R;

public class UIBMultiColumnText extends AbstractUIB<UIBMultiColumnText.Params> {
	
	private TextView textLeftView;
	private TextView textRightView;
	
	
	UIBMultiColumnText(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBMultiColumnText.Params params) {
		// Padding is set on the inflated root, so it surrounds both columns.
		getInflatedView().setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
		
		// TextView.setTextSize with a single argument uses sp, so a size of 14 means 14sp.
		if (params.textLeftSize != null) textLeftView.setTextSize(params.textLeftSize);
		if (params.textRightSize != null) textRightView.setTextSize(params.textRightSize);
		
		if (params.textLeftColor != null) textLeftView.setTextColor(params.textLeftColor);
		if (params.textRightColor != null) textRightView.setTextColor(params.textRightColor);
		
		// Passing the current typeface keeps its family and changes only the style, e.g.
		// Typeface.BOLD.
		if (params.textLeftStyle != null) textLeftView.setTypeface(textLeftView.getTypeface(), params.textLeftStyle);
		if (params.textRightStyle != null) textRightView.setTypeface(textRightView.getTypeface(), params.textRightStyle);
		
		if (params.textLeftGravity != null) textLeftView.setGravity(params.textLeftGravity);
		if (params.textRightGravity != null) textRightView.setGravity(params.textRightGravity);
		
		// Texts are set even when null, which empties that column.
		textLeftView.setText(params.textLeft);
		textRightView.setText(params.textRight);
		
		setOnClickListener(params.onClickAction);
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_multi_column_text;
	}
	
	
	@Override
	protected void initView(View view) {
		textLeftView = view.findViewById(R.id.ui_block_multi_column_text_1);
		textRightView = view.findViewById(R.id.ui_block_multi_column_text_3);
	}
	
	
	public static final class Params extends AbstractUIBParams<UIBMultiColumnText> {
		
		/**
		 * Defaults are raw pixels, not dips: 16 here stays 16 px on every screen, while
		 * setPaddingDip(16) converts through dpToPx.
		 */
		@Px private int paddingLeft   = 16;
		@Px private int paddingTop    = 0;
		@Px private int paddingRight  = 16;
		@Px private int paddingBottom = 0;
		
		@Nullable private Integer textLeftColor;
		@Nullable private Integer textRightColor;
		@Nullable private Integer textLeftStyle;
		@Nullable private Integer textRightStyle;
		@Nullable private Integer textLeftGravity;
		@Nullable private Integer textRightGravity;
		@Nullable private Integer textLeftSize;
		@Nullable private Integer textRightSize;
		
		@Nullable private String      textLeft;
		@Nullable private String      textRight;
		@Nullable private ClickAction onClickAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setOnClickAction(@Nullable ClickAction onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}
		
		/**
		 * The one-argument form gives equal padding on all sides, e.g. setPaddingDip(8) gives 8dip
		 * each. The two-argument form takes left-right then top-bottom, so setPaddingDip(16, 4)
		 * gives 16 left and right and 4 top and bottom.
		 */
		public Params setPaddingDip(int paddingDip) {
			return setPaddingDip(paddingDip, paddingDip, paddingDip, paddingDip);
		}
		
		public Params setPaddingDip(int paddingLeftRightDip, int paddingTopBottomDip) {
			return setPaddingDip(paddingLeftRightDip, paddingTopBottomDip, paddingLeftRightDip, paddingTopBottomDip);
		}
		
		public Params setPaddingDip(int paddingLeftDip, int paddingTopDip, int paddingRightDip, int paddingBottomDip) {
			// The int cast drops any fractional part, e.g. a result of 13.125 px becomes 13 px.
			paddingLeft = (int) UiUtils.dpToPx(context, paddingLeftDip);
			paddingTop = (int) UiUtils.dpToPx(context, paddingTopDip);
			paddingRight = (int) UiUtils.dpToPx(context, paddingRightDip);
			paddingBottom = (int) UiUtils.dpToPx(context, paddingBottomDip);
			return this;
		}
		
		/**
		 * The short form also resets the left column's color, style, gravity and size to null, so
		 * calling it after the full form discards that styling. applyParams then leaves those
		 * properties as the view already had them.
		 */
		public Params setTextLeft(@Nullable String textLeft) {
			return setTextLeft(textLeft, null, null, null, null);
		}
		
		public Params setTextLeft(@Nullable String textLeft, @Nullable @ColorInt Integer textColor, @Nullable Integer textStyle, @Nullable Integer textGravity, @Nullable Integer textSize) {
			this.textLeft = textLeft;
			this.textLeftColor = textColor;
			this.textLeftStyle = textStyle;
			this.textLeftGravity = textGravity;
			this.textLeftSize = textSize;
			
			return this;
		}
		
		/**
		 * The same reset happens here: only the size is kept, and the color, style and gravity
		 * become null.
		 */
		public Params setTextLeftWithSize(@Nullable String textLeft, @Nullable Integer textSize) {
			return setTextLeft(textLeft, null, null, null, textSize);
		}
		
		public Params setTextRight(@Nullable String textRight) {
			return setTextRight(textRight, null, null, null, null);
		}
		
		public Params setTextRight(@Nullable String textRight, @Nullable @ColorInt Integer textColor, @Nullable Integer textStyle, @Nullable Integer textGravity, @Nullable Integer textSize) {
			this.textRight = textRight;
			this.textRightColor = textColor;
			this.textRightStyle = textStyle;
			this.textRightGravity = textGravity;
			this.textRightSize = textSize;
			
			return this;
		}
	}
}
