/*
 * Shows a single styled action button inside a block, configured through a Params builder. The
 * builder stores the button style, an optional text resource and colour, an enabled flag, and
 * margins converted from dp to pixels. applyParams copies these onto the button that initView
 * finds. Click handling goes to the button itself, and the block root gets only the normal
 * background drawable.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.readyeducation.vistacollege.R;

@SuppressWarnings({ "WeakerAccess", "UnusedReturnValue" })
public class UIBButton extends AbstractUIB<UIBButton.Params> {
	
	private REButton button;
	
	UIBButton(@NonNull Activity activity) throws Throwable {
		super(activity);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_action_button;
	}
	
	@Override
	protected void initView(View rootLayout) {
		button = rootLayout.findViewById(R.id.component_ui_block_action_button_action_button);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Applied on every call; the constructor of Params always provides a default style.
		button.setREStyle(params.reStyle);
		// The text colour and text are changed only when set, so otherwise the button keeps its
		// layout values.
		if (params.textColor != null) {
			button.setTextColor(params.textColor);
		}
		if (params.textResId != null) {
			button.setText(params.textResId);
		}
		
		// Always applied, so the default true re-enables a button that had been disabled earlier.
		button.setEnabled(params.buttonEnabled);

		// All four margins are written from the builder, and the cast needs a parent that supplies
		// margin layout params.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
		layoutParams.topMargin = params.buttonMarginTop;
		layoutParams.leftMargin = params.buttonMarginH;
		layoutParams.rightMargin = params.buttonMarginH;
		layoutParams.bottomMargin = params.buttonMarginBottom;
		button.setLayoutParams(layoutParams);
	}
	
	// The listener is attached to the button rather than the root layout, so taps elsewhere in the
	// block do nothing.
	@Override
	protected void setOnClickListener(@NonNull View rootLayout, @NonNull View clickLayout, @Nullable View.OnClickListener onClickListener, @Nullable Drawable normalDrawable, @Nullable Drawable pressedDrawable) {
		UiUtils.setBackgroundCompat(rootLayout, normalDrawable);
		button.setOnClickListener(onClickListener);
	}
	
	// Only directly settable params
	public static final class Params extends AbstractUIBParams<UIBButton> {
		
		@NonNull
		private RERippleTouchFeedbackView.Attrs reStyle;
		@StringRes
		@Nullable
		private Integer textResId;
		@ColorInt
		@Nullable
		private Integer textColor;
		/**
		 * Margin fields hold pixels; one horizontal value is used for both the left and the right
		 * margin.
		 */
		private int buttonMarginH = 0;
		private int buttonMarginTop = 0;
		private int buttonMarginBottom = 0;
		private boolean buttonEnabled = true;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// Default ripple style built from the context, with no attribute set and no default
			// style.
			setREStyle(new RERippleTouchFeedbackView.Attrs(context, null, 0));
		}
		
		/**
		 * Applies one dp value to all four margins.
		 */
		public Params setButtonMarginDIP(int marginDIP){
			setButtonMarginDIPH(marginDIP);
			setButtonMarginDIPV(marginDIP);
			return this;
		}
		
		public Params setButtonMarginDIPH(int marginDIPH){
			// The cast truncates; at a density of 1.5, 5 dp gives 7.5 and becomes 7 px.
			buttonMarginH = (int) UiUtils.dpToPx(context,marginDIPH);
			return this;
		}

		public Params setButtonMarginDIPV(int marginDIPV){
			// Sets top and bottom through the individual setters, which return this, so the calls
			// chain.
			return setButtonMarginTopDIP(marginDIPV).setButtonMarginBottomDIP(marginDIPV);
		}

		public Params setButtonMarginTopDIP(int marginTopDIP){
			buttonMarginTop = (int) UiUtils.dpToPx(context,marginTopDIP);
			return this;
		}

		public Params setButtonMarginBottomDIP(int marginBottomDIP){
			buttonMarginBottom = (int) UiUtils.dpToPx(context,marginBottomDIP);
			return this;
		}
		
		public Params setButtonEnabled(boolean buttonEnabled){
			this.buttonEnabled = buttonEnabled;
			return this;
		}
		
		public Params setREStyle(@NonNull RERippleTouchFeedbackView.Attrs reStyle) {
			this.reStyle = reStyle;
			return this;
		}
		
		@SuppressWarnings("UnusedReturnValue")
		public Params setText(@StringRes int textResId) {
			this.textResId = textResId;
			return this;
		}
		
		@SuppressWarnings("UnusedReturnValue")
		public Params setTextColor(@ColorInt int textColor) {
			this.textColor = textColor;
			return this;
		}
	}
}
