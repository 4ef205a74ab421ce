/*
 * A pager tab strip whose tabs are empty fixed-size views and whose indicator paints one dot per
 * tab. Every dot is filled in the unselected color. A ring in the selected color is drawn on the
 * current page and the next page, and its thickness follows the scroll offset, so the highlight
 * slides between dots as the pager moves. Both colors are ints that default to 0, which is
 * transparent, and they are read at every draw.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.readyeducation.vistacollege.R;

public class RECircleSlidingTabLayout extends SlidingTabLayout {
	private int selectorSelectedColor;
	private int selectorUnselectedColor;

	public RECircleSlidingTabLayout(Context context) {
		super(context);
	}

	public RECircleSlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RECircleSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Tabs have no content; each measures to the dot size plus padding by the tab bar height,
	 * whatever the specs say, and forwards clicks so tapping a dot selects its page.
	 */
	@Override
	View createTabView(PagerAdapter adapter, final View.OnClickListener tabClickListener, int i) {
		final int height = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_height);
		final int circleDiameterDp = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);
		final int circleDiameterPaddingDp = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_padding);
		// With an 8 px diameter and 12 px padding, each tab is 20 px wide.
		final int minTabSize = circleDiameterDp + circleDiameterPaddingDp;

		View circle = new View(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				setMeasuredDimension(minTabSize, height);
			}
		};

		circle.setOnClickListener(tabClickListener);
		return circle;
	}

	@Override
	protected TabIndicatorView createIndicatorView(Context context) {
		final int circleDiameterDp = getContext().getResources().getDimensionPixelSize(R.dimen.oll_view_pager_bottom_tabs_circles_diameter);

		return new TabIndicatorView(context) {
			// Stroke width is alpha times half the diameter, and the radius shrinks by half the
			// stroke so the outer edge stays at the dot's edge. At alpha 1 the stroke (d/2) around
			// radius d/4 covers the whole dot; at alpha 0.5 it is a ring from 3d/8 to d/2 wide
			// d/4.
			private void drawSelectedCircle(Canvas canvas, Paint paint, int childIndex, float alpha) {
				if (alpha == 0) return;
				
				int childCount = getChildCount();
				// The range check matters for selectedPosition + 1, which is past the last tab on
				// the final page.
				if (childIndex < 0 || childIndex >= childCount) return;

				int top = getHeight();
				View child = getChildAt(childIndex);
				int left = child.getLeft();
				int right = child.getRight();
				float strokeWidth = circleDiameterDp * alpha/2f;
				paint.setStrokeWidth(strokeWidth);
				canvas.drawCircle(left + (right - left)/2f, top/2f,
						circleDiameterDp/2f - strokeWidth/2f, paint);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				int childCount = getChildCount();
				if (childCount <= 0) return;
				
				// The view height, halved below, gives the vertical center of each dot.
				int top = getHeight();

				paint.setColor(selectorUnselectedColor);
				paint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < childCount; ++i) {
					View child = getChildAt(i);
					int left = child.getLeft();
					canvas.drawCircle(left + (child.getRight() - left)/2, top/2, circleDiameterDp/2, paint);
				}

				paint.setColor(selectorSelectedColor);
				paint.setStyle(Paint.Style.STROKE);
				// The ring weight is split by the scroll offset: at offset 0.25 the current dot
				// gets 0.75 and the next gets 0.25.
				drawSelectedCircle(canvas, paint, selectedPosition, 1f - positionOffset);
				drawSelectedCircle(canvas, paint, selectedPosition + 1, positionOffset);
			}
		};
	}

	/**
	 * No redraw is requested here, so a new color appears on the next draw.
	 */
	public void setSelectorSelectedColor(int selectorSelectedColor) {
		this.selectorSelectedColor = selectorSelectedColor;
	}

	public void setSelectorUnselectedColor(int selectorUnselectedColor) {
		this.selectorUnselectedColor = selectorUnselectedColor;
	}
}
