/*
 * Lays out a row of featured tiles. The constructor fixes one pixel size for every tile. Each
 * applyParams empties the LinearLayout, has the recycler create a UIBFeaturedItem for each entry
 * in its own copy of the list, and adds that view with the fixed size.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBFeaturedItems extends AbstractUIB<UIBFeaturedItems.Params> {
	
	/**
	 * Creates the child tile blocks that applyParams adds.
	 */
	@NonNull private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();
	
	/**
	 * Height and width in pixels
	 */
	private final float tileWidth;
	private final float tileHeight;
	
	private LinearLayout mainContainer;
	
	UIBFeaturedItems(@NonNull MainActivity activity) throws Throwable {
		super(activity);
		
		// Computed once per instance; the floats are only truncated to ints when the layout params
		// are built.
		tileWidth = UiUtils.dpToPx(activity, UIBFeaturedItem.TARGET_TILE_WIDTH_DIP);
		tileHeight = UiUtils.dpToPx(activity, 128.88889f);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_featured_items;
	}
	
	@Override
	protected void initView(View inflatedView) {
		mainContainer = inflatedView.findViewById(R.id.component_ui_block_featured_tiles_container);
	}
	
	@UiThread
	@Override
	protected void applyParams(@NonNull Params params) {
		// Clearing first stops repeated binds from stacking duplicate tiles; an empty list leaves
		// the row empty.
		mainContainer.removeAllViews();
		for(UIBFeaturedItem.Params featuredTileParams : params.featuredItems) {
			// The constructor only accepts a MainActivity, which is why this cast is expected to
			// hold.
			UIBFeaturedItem featuredTile = uiBlockRecycler.createUIBlock((MainActivity) context, featuredTileParams);
			// The int casts drop any fractional pixel from the converted sizes.
			mainContainer.addView(featuredTile.getInflatedView(), new LinearLayout.LayoutParams((int) tileWidth, (int) tileHeight));
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBFeaturedItems> {
		
		@NonNull final List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Copies into this object's own list, so later edits to the caller's list have no effect;
		 * null just empties it.
		 */
		public Params setFeaturedItems(@Nullable List<UIBFeaturedItem.Params> featuredTiles) {
			this.featuredItems.clear();
			if(featuredTiles != null)
				this.featuredItems.addAll(featuredTiles);
			return this;
		}
		
	}
	
}
