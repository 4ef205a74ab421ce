package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a {@link ViewPager}, with an indicator under the selected one that follows the
 * pager's scrolling. The tabs scroll sideways when they don't fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	
	/**
	 * Gives the content description of each tab, for accessibility
	 */
	public static abstract class TabDescriptionManager {
		protected abstract String describeTab(int tabId, int tabCount);
	}
	
	private static final int TITLE_OFFSET_DIPS = 24;
	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
	
	private final int titleOffset;
	
	private int tabViewLayoutId;
	private int tabViewTextViewId;
	
	@Nullable private ViewPager viewPager;
	@Nullable private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
	@Nullable private TabDescriptionManager tabDescriptionManager;
	
	private final TabIndicatorView tabStrip;
	
	public SlidingTabLayout(Context context) {
		this(context, null);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		setHorizontalScrollBarEnabled(false);
		// When the tabs fit, the strip stretches to the full width so the weighted tabs can share
		// it.
		setFillViewport(true);
		
		// 24 dp in pixels, which is 48 at a density of 2.
		titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
		
		tabStrip = createIndicatorView(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	protected TabIndicatorView createIndicatorView(Context context) {
		return new TabIndicatorView(context);
	}
	
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}
	
	/**
	 * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are required to set
	 * any {@link ViewPager.OnPageChangeListener} through this method, as the tab layout listens to the pager itself.
	 */
	public void setOnPageChangeListener(@Nullable ViewPager.OnPageChangeListener listener) {
		viewPagerPageChangeListener = listener;
	}
	
	public void setClickableTabContentDescriptionManager(@Nullable TabDescriptionManager tabDescriptionManager) {
		this.tabDescriptionManager = tabDescriptionManager;
		updateTabDescriptions();
	}
	
	/**
	 * Set the custom layout to be inflated for the tab views.
	 *
	 * @param layoutResId Layout id to be inflated
	 * @param textViewId id of the {@link TextView} in the inflated view
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}
	
	/**
	 * Sets the associated view pager. The tabs are built from the pager's adapter.
	 */
	public void setViewPager(@Nullable ViewPager viewPager) {
		// Old tabs are removed first, so a new pager or null leaves no stale tabs.
		tabStrip.removeAllViews();
		
		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener already on the pager, so other listeners must go through
			// setOnPageChangeListener here.
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}
	
	public void removeTab(int index) {
		if (index >= 0 && index < tabStrip.getChildCount()) {
			// Only the tab view is removed, and the tabs after it shift down one index.
			tabStrip.removeViewAt(index);
			updateTabDescriptions();
		}
	}
	
	/**
	 * Shows the given drawable above the title of the tab at index
	 */
	public void updateTab(int index, int drawableId) {
		if (index < 0 || index >= tabStrip.getChildCount()) {
			return;
		}
		
		final View tabView = tabStrip.getChildAt(index);
		// Same title lookup as createTabView: the custom text view, or else the tab itself if it
		// is a TextView.
		final TextView tabTitleView = tabViewLayoutId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : (tabView instanceof TextView ? (TextView) tabView : null);
		if (tabTitleView != null) {
			tabTitleView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		}
	}
	
	/**
	 * Create a default view to be used for tabs. This is called if a custom tab view is not set via
	 * {@link #setCustomTabView(int, int)}.
	 */
	protected TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setAllCaps(true);
		
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		
		return textView;
	}
	
	View createTabView(PagerAdapter adapter, final View.OnClickListener tabClickListener, int i) {
		View tabView = null;
		TextView tabTitleView = null;
		
		if (tabViewLayoutId != 0) {
			// If there is a custom tab view layout id set, try and inflate it
			tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
			tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
		}
		
		if (tabView == null) {
			tabView = createDefaultTabView(getContext());
		}
		
		// A custom layout without the given text view id falls back to the view itself when it is
		// a TextView. Otherwise the tab has no title.
		if (tabTitleView == null && TextView.class.isInstance(tabView)) {
			tabTitleView = (TextView) tabView;
		}
		
		if (tabTitleView != null) {
			tabTitleView.setText(adapter.getPageTitle(i));
		}
		tabView.setOnClickListener(tabClickListener);
		
		// Tabs share the width of the strip
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		tabView.setLayoutParams(lp);
		
		return tabView;
	}
	
	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		if (adapter == null) {
			return;
		}
		
		final View.OnClickListener tabClickListener = new TabClickListener();
		
		for (int i = 0; i < adapter.getCount(); i++) {
			tabStrip.addView(createTabView(adapter, tabClickListener, i));
		}
		updateTabDescriptions();
	}
	
	private void updateTabDescriptions() {
		if (tabDescriptionManager == null) {
			return;
		}
		
		final int tabCount = tabStrip.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// Positions start at 0, and the count is taken after any removal, so descriptions are
			// refreshed on every change.
			tabStrip.getChildAt(i).setContentDescription(tabDescriptionManager.describeTab(i, tabCount));
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (viewPager != null) {
			// Brings the current page's tab into view when the layout is attached.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}
	
	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}
		
		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			int targetScrollX = selectedChild.getLeft() + positionOffset;
			
			// For example, a tab at left 300 with an offset of 48 scrolls to 252, leaving part of
			// the previous tab in view. The first tab at rest scrolls to its own left edge.
			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= titleOffset;
			}
			
			scrollTo(targetScrollX, 0);
		}
	}
	
	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int scrollState;
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
				return;
			}
			
			tabStrip.onViewPagerPageChanged(position, positionOffset);
			
			View selectedTitle = tabStrip.getChildAt(position);
			// The scroll follows the swipe: halfway (0.5) across a 200 px tab adds 100 px.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
			scrollToTab(position, extraOffset);
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
		
		@Override
		public void onPageSelected(int position) {
			// While dragging or settling, onPageScrolled already moves the indicator, so only a
			// jump with no scrolling needs it here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(position == i);
			}
			
			if (viewPagerPageChangeListener != null) {
				viewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}
	
	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					// Tabs exist only while a pager is set, because setViewPager(null) removes
					// them all.
					viewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}
}
