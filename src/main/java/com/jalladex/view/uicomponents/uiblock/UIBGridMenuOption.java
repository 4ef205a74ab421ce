/*
 * Draws one grid menu tile with an image, a tinted image background, a text label and a click
 * target. The base class applies the label from the params. This class then adds the tint and the
 * image URL, but only when the params are this class's own type. initView looks up the base views
 * first, then the image, background and button views. Clicks are attached to the button view
 * returned for the click target.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.readyeducation.vistacollege.R;

public class UIBGridMenuOption extends AbstractUIBGridMenuOption {
	
	private WebImageView imageView;
	private View imageBackgroundView;
	private View button;
	
	UIBGridMenuOption(@NonNull Activity activity) throws Throwable {
		super(activity);
	}
	
	@Override
	protected void applyParams(@NonNull AbstractUIBText.Params params) {
		super.applyParams(params);
		
		// Only continue if this is a grid menu option
		if (!(params instanceof Params)) {
			return;
		}
		
		Params featureGridOptionParams = (Params)params;
		
		// A null colour leaves the background drawable as it already is.
		if (featureGridOptionParams.imageBackgroundColor != null) {
			// mutate() gives this view its own drawable state, so the tint does not spread to
			// other views that share the same background resource.
			Drawable imageBackground = imageBackgroundView.getBackground().mutate();
			// SRC_ATOP paints the colour only over the drawable's visible pixels, keeping its
			// shape.
			DrawableCompat.setTintMode(imageBackground, PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(imageBackground, featureGridOptionParams.imageBackgroundColor);
		}
		
		// The URL is passed on every apply, including null.
		imageView.setBitmapUrl(featureGridOptionParams.imageUrl);
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_grid_menu_option_textview;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_grid_menu_option;
	}
	
	@Override
	@NonNull
	View getOnClickListenerTargetView() {
		return button;
	}
	
	@Override
	protected void initView(View blockView) {
		super.initView(blockView);
		
		imageView = blockView.findViewById(R.id.component_ui_block_grid_menu_option_imageview);
		imageBackgroundView = blockView.findViewById(R.id.component_ui_block_grid_menu_option_imageview_background);
		button = blockView.findViewById(R.id.component_ui_block_grid_menu_option_button);
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBGridMenuOption> {
		
		@ColorInt
		@Nullable
		Integer imageBackgroundColor;
		@Nullable
		String imageUrl;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setImageBackgroundColor(@ColorInt int imageBackgroundColor) {
			this.imageBackgroundColor = imageBackgroundColor;
			return this;
		}
		
		public Params setImageUrl(@Nullable String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}
	}
}
