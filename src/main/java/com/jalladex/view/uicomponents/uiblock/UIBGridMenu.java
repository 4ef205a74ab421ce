/*
 * Arranges menu tiles into rows of equal-width tiles sized to the screen width. The row builder
 * first works out how many tiles fit per row at the minimum item width, then the tile width for
 * that count, capped at the maximum item width. It then cuts menuContent into rows in order and
 * pads the last row with null entries. applyParams rebuilds all rows from the stored params, and a
 * ViewSizeObserver calls it again whenever the view's size changes. The public static overload
 * computes the same rows without an instance.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.controller.mainactivity.MainActivity;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBGridMenu<T extends UIBGridMenu.AbstractGridMenuParams> extends AbstractUIB<T> {

	private static final int OUTER_SPACING_DIP         = 9;   //distance to the menu's margin
	private static final int MIN_INTER_TILE_SPACING_DIP = 4;   //space between tiles
	
	private static final int MIN_TILES_PER_ROW = 2;
	
	private static final int DEFAULT_MIN_ITEM_WIDTH = 108;
	private static final int DEFAULT_MAX_ITEM_WIDTH = 140;
	
	private final float outerSpacing;
	private final float minInterTileSpacing;
	
	private UIBlocksContainer uiBlock; //contains tile rows
	
	/**
	 * Spacings are converted from dip to pixels once here; all width arithmetic below is in
	 * pixels.
	 */
	UIBGridMenu(@NonNull MainActivity mainActivity) throws Throwable {
		super(mainActivity);
		
		outerSpacing = UiUtils.dpToPx(mainActivity, OUTER_SPACING_DIP);
		minInterTileSpacing = UiUtils.dpToPx(mainActivity, MIN_INTER_TILE_SPACING_DIP);
	}
	
	/**
	 * Divides the width left after both outer margins and the gaps between tiles evenly among the
	 * tiles. For example, 360 px with 9 px margins, 4 px gaps and 3 tiles gives (360 - 18 - 8) / 3
	 * ≈ 111.3, then caps the result at maxWidth. A count below 1 gives 0.
	 */
	private static float computeTilesWidth(float outerSpacing, float minInterTileSpacing, float availableMenuWidth, float maxWidth, int tilesPerRow) {
		
		if (tilesPerRow < 1) {
			return 0;
		}
		
		float tileWidth = (availableMenuWidth - (outerSpacing * 2) - ((tilesPerRow - 1) * minInterTileSpacing)) / tilesPerRow; //same width for all tiles
		
		return Math.min(tileWidth, maxWidth);
	}
	
	/**
	 * Returns at least 2. Example: 342 px left after margins, min width 108 and gap 4. Two tiles
	 * pass the check, since (342 - 4) / 2 = 169. Width left after two tiles is 342 - 108 - 112 =
	 * 122; subtracting another 112 leaves 10, which is above 0, so the count becomes 3. The next
	 * subtraction goes negative, so the result is 3.
	 */
	private static int computeMaxTilesCountPerRow(float outerSpacing, float minInterTileSpacing, float availableMenuWidth, float minWidth) {
		
		float availableWidthMinusMargins = availableMenuWidth - outerSpacing * 2;
		
		int tilesPerRow = MIN_TILES_PER_ROW;
		// When two tiles at the minimum width do not fit, or fit exactly, two are still used, and
		// the tiles shrink below the minimum.
		if ((availableWidthMinusMargins - minInterTileSpacing * 1) / 2 <= minWidth) {
			return 2; //less than 2...not possible, so forcing 2 tiles at min here!
		}
		
		// each additional tile takes its own width plus one inter-tile spacing
		float tileWithSpacingWidth = minInterTileSpacing + minWidth;
		float widthRemaining = availableWidthMinusMargins - minWidth - 1 * tileWithSpacingWidth;
		
		widthRemaining -= tileWithSpacingWidth;
		while (widthRemaining > 0) {
			++tilesPerRow;
			widthRemaining -= tileWithSpacingWidth;
		}
		
		return tilesPerRow;
	}
	
	private static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, float outerSpacing, float minInterTileSpacing, @NonNull AbstractGridMenuParams featuresParams) {
		
		// The params' context is cast to MainActivity, so any other context type throws
		// ClassCastException here.
		float availableWidth = CountFormatter.getScreenWidth((MainActivity) featuresParams.context);
		
		int maxTilesPerRow = computeMaxTilesCountPerRow(outerSpacing, minInterTileSpacing, availableWidth, featuresParams.minItemWidth);
		// The width uses the smaller of the row capacity and the item count, so 2 items with room
		// for 3 are each given half the width, still capped at the maximum. With no items this
		// count is 0, the width is 0 and no rows are built.
		float tileWidth = computeTilesWidth(outerSpacing, minInterTileSpacing, availableWidth, featuresParams.maxItemWidth,
				Math.min(maxTilesPerRow, featuresParams.menuContent.size()));
		
		// Copy of the tiles still to be placed in rows.
		List<AbstractUIBGridMenuOption.Params> pendingTileParams = new ArrayList<>(featuresParams.menuContent);
		
		List<UIBGridMenuRow.Params> gridMenuRowParams = new ArrayList<>();
		
		while (!pendingTileParams.isEmpty()) {
			
			// Create the next row block using the remaining tiles params.
			List<AbstractUIBGridMenuOption.Params> tileRowParams = new ArrayList<>();
			
			while (tileRowParams.size() < maxTilesPerRow && !pendingTileParams.isEmpty()) {
				tileRowParams.add(pendingTileParams.remove(0));
			}
			// If row did not reach the desired row size, filling it with a null entries (which UIBGridMenuRow will interpret as invisible ui elements)
			while (tileRowParams.size() < maxTilesPerRow) {
				tileRowParams.add(null);
			}
			
			// The last flag is true only for two-tile rows in a menu with more than one item.
			gridMenuRowParams.add(new UIBGridMenuRow.Params(context, tileRowParams, (int)tileWidth, maxTilesPerRow == 2 && featuresParams.menuContent.size() > 1));
		}
		
		return gridMenuRowParams;
	}
	
	public static List<UIBGridMenuRow.Params> createRowParamsList(@NonNull Context context, @NonNull AbstractGridMenuParams featuresParams) {
		return createRowParamsList(context, UiUtils.dpToPx(context, OUTER_SPACING_DIP), UiUtils.dpToPx(context, MIN_INTER_TILE_SPACING_DIP), featuresParams);
	}
	
	private List<UIBGridMenuRow.Params> createRowParamsList(@NonNull AbstractGridMenuParams featuresParams) {
		return createRowParamsList(context, outerSpacing, minInterTileSpacing, featuresParams);
	}
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		List<UIBGridMenuRow.Params> gridMenuRowParams = createRowParamsList(params);
		
		// Purging previous content from the ui item
		uiBlock.clearContent();

		for (UIBGridMenuRow.Params gridMenuRowParam : gridMenuRowParams) {
			uiBlock.addUIBlockItem((MainActivity)context, gridMenuRowParam);
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu;
	}
	
	@Override
	protected void initView(View blockView) {
		// The block's root view is itself the row container.
		uiBlock = (UIBlocksContainer) blockView;
		
		// Observer will maintain tile size to reflect the requirement at every screen size.
		new ViewSizeObserver(uiBlock) {
			@Override
			protected void viewSizeChanged(int newWidth, int newHeight) {
				AbstractGridMenuParams featuresParams = UIBGridMenu.this.params;
				// Size changes before any params have been applied are ignored.
				if (featuresParams == null) {
					return;
				}
				
				applyParams((T)featuresParams);
			}
		};
	}
	
	public static class GridMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		
		public GridMenuParams(@NonNull Context context) {
			super(context);
		}
	}
	
	public static class CardMenuParams extends AbstractGridMenuParams<UIBGridMenu> {
		
		public CardMenuParams(@NonNull Context context) {
			super(context);
		}
	}
	
	public static abstract class AbstractGridMenuParams<T extends UIBGridMenu> extends AbstractUIBParams<T> {
		
		final List<AbstractUIBGridMenuOption.Params> menuContent;
		
		float minItemWidth;
		float maxItemWidth;
		
		AbstractGridMenuParams(@NonNull Context context) {
			super(context);
			
			minItemWidth = UiUtils.dpToPx(context, DEFAULT_MIN_ITEM_WIDTH);
			maxItemWidth = UiUtils.dpToPx(context, DEFAULT_MAX_ITEM_WIDTH);
			
			menuContent = new ArrayList<>();
		}
		
		/**
		 * The dip value is converted to pixels at once; it takes effect at the next applyParams.
		 */
		public void setMaxItemWidthDIP(int maxItemWidthDip) {
			this.maxItemWidth = UiUtils.dpToPx(context, maxItemWidthDip);
		}
		
		/**
		 * Copies the list, so later changes to the caller's list do not change the menu.
		 */
		public void setMenuContent(@NonNull List<AbstractUIBGridMenuOption.Params> menuContent) {
			this.menuContent.clear();
			this.menuContent.addAll(menuContent); //copying
		}
		
		public void setMinItemWidthDIP(int minItemWidthDip) {
			this.minItemWidth = UiUtils.dpToPx(context, minItemWidthDip);
		}
	}
}
