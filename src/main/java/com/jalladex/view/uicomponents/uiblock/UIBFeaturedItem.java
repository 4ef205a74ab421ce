/*
 * Shows one featured tile: the layout holds a TileOptionView, and a fluent Params object carries
 * the title, hint, image URL and a branding flag onto it. initView finds the tile and centres its
 * title once. applyParams then pushes the values and picks matching colours, so it needs initView
 * to have run first. Click listeners go to the inner tile rather than the block's own root.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.view.page.campusguide.TileOptionView;
import com.readyeducation.vistacollege.R;

public class UIBFeaturedItem extends AbstractUIB<UIBFeaturedItem.Params> {
	
	/**
	 * Target tile width in dp.
	 */
	static final int TARGET_TILE_WIDTH_DIP = 160;
	/**
	 * The width/height ratio of the tile images.
	 */
	public final static float TILE_IMAGE_RATIO = 1.8f;
	
	private TileOptionView tileOptionView;
	
	UIBFeaturedItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_item;
	}
	
	@Override
	protected void initView(View inflatedView) {
		tileOptionView = inflatedView.findViewById(R.id.component_ui_block_featured_item_tile_option_view);
		// Centring is set once here rather than in applyParams, so it holds across every later
		// bind.
		tileOptionView.getTitleTextView().setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		tileOptionView.setTileViewTitleText(params.titleText);
		tileOptionView.setTileViewHintText(params.hintText);
		tileOptionView.setTileViewBackgroundImageBitmapURL(params.imageURL);
		// Both colour lines test the same flag so background and text stay paired: with branding
		// on, the branding colour goes behind white text; with it off, background 0, which is a
		// fully transparent colour int, goes behind dark gray text.
		tileOptionView.setTileViewBackgroundColor(params.useBrandingColor ? AppBranding.getBrandingColor(context) : 0);
		tileOptionView.getTitleTextView().setTextColor(params.useBrandingColor ? Color.WHITE : UiUtils.getColorRes(context, R.color.dark_gray3));
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Forwarding to the inner tile makes the tile itself the tap target, not the surrounding
		// block view.
		tileOptionView.setOnClickListener(onClickListener);
	}
	
	/**
	 * Fluent settings for one tile; each setter returns this so calls can be chained, and nulls
	 * are passed through unchanged to the tile setters.
	 */
	public static class Params extends AbstractUIBParams<UIBFeaturedItem> {
		
		@Nullable private String titleText;
		@Nullable private String hintText;
		@Nullable private String imageURL;
		private boolean useBrandingColor;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setHintText(@Nullable String hintText) {
			this.hintText = hintText;
			return this;
		}
		
		public Params setImageURL(@Nullable String imageURL) {
			this.imageURL = imageURL;
			return this;
		}
		
		public Params setUseBrandingColor(boolean useBrandingColor) {
			this.useBrandingColor = useBrandingColor;
			return this;
		}
		
		@Override
		public Params setOnClickListener(@Nullable ClickAction onClickListener) {
			// The cast keeps a chained call typed as this Params; it relies on the base setter
			// returning the same object.
			return (Params) super.setOnClickListener(onClickListener);
		}
		
	}
	
}
