/*
 * Draws a colored bar along the bottom of this horizontal row of tab views, under the selected
 * child. Each onViewPagerPageChanged call stores the position and the scroll fraction, then
 * invalidates. onDraw then places the bar's edges and picks its color between the selected child
 * and the next one. Colors are stored by setSelectedIndicatorColors and cycled by child index.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the tab views of a {@link SlidingTabLayout} in a row and draws the indicator of the selected tab under it.
 */
public class TabIndicatorView extends LinearLayout {
	
	/**
	 * Bar thickness in dp; the constructor converts it to pixels once.
	 */
	private static final int INDICATOR_THICKNESS_DIPS = 3;
	
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int indicatorThickness;
	/**
	 * Picked by child index modulo the array length, so child 5 with three colors uses colors[2];
	 * the array needs at least one entry.
	 */
	private int[] indicatorColors = new int[] { 0xFF33B5E5 };
	
	int selectedPosition;
	float positionOffset;
	
	public TabIndicatorView(Context context) {
		super(context);
		// LinearLayout skips onDraw by default when it has no background, so without this the bar
		// would never be painted.
		setWillNotDraw(false);
		// The cast truncates: with density 2.75 the bar is 8 pixels thick, not 8.25.
		indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * The varargs array is stored as given and used from the next draw on.
	 */
	void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}
	
	/**
	 * positionOffset is used as the fraction of the way from position to position + 1; 0 puts the
	 * bar exactly under position.
	 */
	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// Nothing is drawn while there are no children or the stored position is outside the
		// children, for example before the tabs are added.
		if (childCount <= 0 || selectedPosition < 0 || selectedPosition >= childCount) {
			return;
		}
		
		final View selectedTitle = getChildAt(selectedPosition);
		int left = selectedTitle.getLeft();
		int right = selectedTitle.getRight();
		int color = indicatorColors[selectedPosition % indicatorColors.length];
		
		// Only moves toward a next tab when one exists, so the last tab never reads a child past
		// the end.
		if (positionOffset > 0f && selectedPosition < childCount - 1) {
			int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
			if (color != nextColor) {
				color = blendColors(nextColor, color, positionOffset);
			}
			
			// Slide the indicator towards the next tab
			final View nextTitle = getChildAt(selectedPosition + 1);
			// With offset 0.25, selected left 0 and next left 200, left = 0.25 * 200 + 0.75 * 0 =
			// 50.
			left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
			right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
		}
		
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(left, height - indicatorThickness, right, height, paint);
	}
	
	/**
	 * Mixes each ARGB channel linearly: ratio 1 gives color1, ratio 0 gives color2. A channel of
	 * 0xFF in color1 and 0x00 in color2 at ratio 0.25 gives 63.75.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float a = (((color1 >> 24) & 0xFF) * ratio) + (((color2 >> 24) & 0xFF) * inverseRatio);
		float r = (((color1 >> 16) & 0xFF) * ratio) + (((color2 >> 16) & 0xFF) * inverseRatio);
		float g = (((color1 >> 8) & 0xFF) * ratio) + (((color2 >> 8) & 0xFF) * inverseRatio);
		float b = ((color1 & 0xFF) * ratio) + ((color2 & 0xFF) * inverseRatio);
		// Each channel is truncated to int before shifting, so 63.75 becomes 63.
		return ((int) a << 24) | ((int) r << 16) | ((int) g << 8) | (int) b;
	}
}
