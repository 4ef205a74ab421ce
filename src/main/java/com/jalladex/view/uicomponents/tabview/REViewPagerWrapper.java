/*
 * Hosts page views in a ViewPager and pairs it with a tab strip whose layout is picked from a
 * styled tab-type attribute. In the sliding-header mode it also adds a header above the tabs that
 * slides away as the current page scrolls. Pages come from XML children at inflate time or from
 * addPage calls, and both go through insertPage, which keeps tabTitles, the adapter's page list
 * and the per-index scroll tasks in step; removePage undoes all three. In header mode each page's
 * list or scroll view gets a spacer of the header's height and a listener that moves the header,
 * and the first draw after pages change resets the header to fully shown.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.jalladex.AppStyles;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils.ImportantForAccessibility;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.PageChangeListener;
import com.jalladex.androidutils.view.uicomponents.REAScrollView;
import com.jalladex.androidutils.view.uicomponents.ScrollDirectionListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class REViewPagerWrapper extends FrameLayout {
	
	/**
	 * Created in the constructor whatever the tab type, so every later method may use it without a
	 * null check.
	 */
	private REViewPager                viewPager;
	private SlidingTabLayout           tabLayout;
	private TabPageAdapter             adapter;

	/**
	 * Non-null only for tab types 3 and 5. Registering scroll tasks, spacers and the onDraw sync
	 * all depend on this being set.
	 */
	private FrameLayout                headerView;
	/**
	 * onHeaderScrolled takes an absolute scroll position, while onHeaderScrollStopped takes a
	 * delta that is subtracted from the current offset.
	 */
	private HeaderScrollListener       scrollListener;
	/**
	 * Every spacer made by createSpacerView, kept so updateHeaderOffset can resize them all to the
	 * header's height.
	 */
	private final List<View>           spacerViews = new ArrayList<View>();
	
	/**
	 * Parallel to the adapter's page list: index i holds the title of page i. insertPage and
	 * removePage change both together.
	 */
	final List<String>                 tabTitles = new ArrayList<String>();
	
	/**
	 * Keyed by page index and run when that page is selected. removePage shifts the keys down so
	 * they keep matching pages after a removal.
	 */
	private final Map<Integer, Runnable> scrollTasks = new HashMap<Integer, Runnable>();
	
	@Nullable private OnPageChangeListener pageChangeListener = null;
	
	/**
	 * False means the next onDraw will resync the header offset. insertPage clears it, and onDraw
	 * sets it once the sync has run.
	 */
	private boolean layoutPending = false;
	private boolean accessibilityForFullPages = false;


	public REViewPagerWrapper(Context context) {
		super(context);
		
		initFromAttributes(context, null);
	}

	public REViewPagerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(final Context context, final AttributeSet attrs) {
		// ViewGroups skip onDraw by default. Turning this off lets onDraw run and perform the
		// header sync.
		setWillNotDraw(false);
		final TypedArray a                     = context.getTheme().obtainStyledAttributes(attrs, AppStyles.MainViewBottomTabStyleable.REViewPagerWrapper, 0, 0);
		int              tabType               = 0;
		float            tabMargin_Left        = 0;
		float            tabMargin_Right       = 0;
		int              tabSelectorColor      = 0;
		int              circleUnselectedColor = 0;
		try {
			// Attribute indexes follow the styleable's order as used here: 0 and 1 are tab
			// margins, 2 and 3 are colors, 4 is the tab type. A missing tab type falls to the
			// no-tabs branch.
			tabType               = a.getInteger(4, 0);
			tabSelectorColor      = a.getColor  (2, AppBranding.getBrandingColor(context));
			circleUnselectedColor = a.getColor  (3, -7829368);
			tabMargin_Left        = a.getDimension(0, 0.0F);
			tabMargin_Right       = a.getDimension(1, 0.0F);
		} finally {
			a.recycle();
		}
		
		if (tabType == 1 || tabType == 4) { // fixed top tabs
			final int layoutId = tabType == 1 ? R.layout.component_view_pager_top_tabs : R.layout.component_view_pager_top_tabs_full_width;
			UiUtils.getLayoutInflater2(getContext()).inflate(layoutId, this, true);
			viewPager = (REViewPager) this.findViewById(R.id.component_view_pager_wrapper_viewpager);
			// Each wrapper inflates the same layout resource, so the pager gets a fresh id to keep
			// several wrappers from sharing one.
			viewPager.setId(UiUtils.generateViewId());
			adapter = createPageAdapter();
			viewPager.setAdapter(adapter);
			
			tabLayout = (RESlidingTabLayout) this.findViewById(R.id.component_view_pager_wrapper_tablayout);
			tabLayout.setViewPager(viewPager);
			
			headerView = null;
			
		} else if (tabType == 3 || tabType == 5) { // sliding top tabs under a header
			final int layoutId = tabType == 3 ? R.layout.component_view_pager_top_tabs_sliding : R.layout.component_view_pager_top_tabs_sliding_full_width;
			UiUtils.getLayoutInflater2(getContext()).inflate(layoutId, this, true);
			viewPager = (REViewPager) this.findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(UiUtils.generateViewId());
			adapter = createPageAdapter();
			viewPager.setAdapter(adapter);
			
			tabLayout = (RESlidingTabLayout) this.findViewById(R.id.component_view_pager_wrapper_tablayout);
			tabLayout.setViewPager(viewPager);
			
			headerView = new FrameLayout(getContext());
			final FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.TOP | Gravity.LEFT;
			addView(headerView, fl);
			tabLayoutContainer = findViewById(R.id.component_view_pager_wrapper_tablayout_container);
			// bringToFront moves the tab container to the end of its parent's child order, so it
			// draws over its siblings there.
			tabLayoutContainer.bringToFront();
			
			scrollListener = new HeaderScrollListener() {
				// Both callbacks move the tab container. updateHeaderOffset then places the header
				// directly above it.
				@Override public void onHeaderScrolled(final int position) { updateHeaderOffset(tabLayoutContainer, position, true); }
				@Override public void onHeaderScrollStopped(final int position) { updateHeaderOffset(tabLayoutContainer, position, false); }
			};
			
		} else if (tabType == 2 || tabType == 6) { // bottom circle tabs
			final int layoutId = tabType == 2 ? R.layout.component_view_pager_bottom_circle_tabs_gradient : R.layout.component_view_pager_bottom_circle_tabs_plain;
			UiUtils.getLayoutInflater2(getContext()).inflate(layoutId, this, true);
			viewPager = (REViewPager) this.findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(UiUtils.generateViewId());
			adapter = createPageAdapter();
			viewPager.setAdapter(adapter);
			
			final RECircleSlidingTabLayout circleTabLayout = (RECircleSlidingTabLayout) this.findViewById(R.id.component_view_pager_wrapper_tablayout);
			tabLayout = circleTabLayout;
			circleTabLayout.setSelectorSelectedColor(tabSelectorColor);
			circleTabLayout.setSelectorUnselectedColor(circleUnselectedColor);
			
			headerView = null;
			
		} else { // no tabs
			UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.component_view_pager_no_tabs, this, true);
			viewPager = (REViewPager) this.findViewById(R.id.component_view_pager_wrapper_viewpager);
			viewPager.setId(UiUtils.generateViewId());
			adapter = createPageAdapter();
			viewPager.setAdapter(adapter);
			
			tabLayout = (RESlidingTabLayout) this.findViewById(R.id.component_view_pager_wrapper_tablayout);
			
			headerView = null;
		}
		
		// The tab layout's parent must give it margin layout params, or this cast fails.
		// Fractional dimensions are truncated to whole pixels.
		final ViewGroup.MarginLayoutParams tabLayoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
		tabLayoutParams.leftMargin  = (int) tabMargin_Left;
		tabLayoutParams.rightMargin = (int) tabMargin_Right;
		tabLayout.setLayoutParams(tabLayoutParams);
		
		tabLayout.setClickableTabContentDescriptionManager(new SlidingTabLayout.TabDescriptionManager() {
			@Override
			protected String describeTab(int tabId, int tabCount) {
				// tabId is zero-based: with three tabs, tab 0 is described as page 1 of 3.
				return context.getString(R.string.accessibility_navigate_to_page_x_out_of_y, tabId + 1, tabCount);
			}
		});
		tabLayout.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener == null) { return; }
				pageChangeListener.onPageScrollStateChanged(state);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pageChangeListener == null) { return; }
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
			@Override
			public void onPageSelected(final int index) {
				// The scroll task runs even when no client listener is set. Accessibility changes
				// and forwarding happen only when one is set.
				final Runnable task = scrollTasks.get(index);
				if (task != null) {
					task.run();
				}
				
				if (pageChangeListener == null) { return; }
				
				if (accessibilityForFullPages) {
					// Makes the selected page important and focuses it, then hides every other
					// page's subtree so screen readers stay on the visible page.
					View page = getPageView(index);
					AccessibilityUtils.setImportance(page, ImportantForAccessibility.YES);
					AccessibilityUtils.sendAccessibilityFocus(page); 
					for (int i = 0; i < getPagesCount(); ++i) {
						page = getPageView(i);
						if (i != index) {
							AccessibilityUtils.setImportance(page, ImportantForAccessibility.NO_HIDE_DESCENDANTS);
						}
					}
				}
				
				pageChangeListener.onPageSelected(index);
			}
		});
		
		// Installs a default client listener. Only one is held, so a later setOnPageChangeListener
		// call replaces it.
		setOnPageChangeListener(new PageChangeListener(this));
	}

	private void registerScrollTask(final View view, final int index) {
		// Only the first matching view of these classes is bound. A pull-to-refresh container is
		// unwrapped to the list it holds.
		final View contentView = UiUtils.findViewOfClasses(view, new Class[] {
			PullToRefreshListViewContainer.class,
			REAListView.class,
			REAScrollView.class
		});
		
		final Runnable task;
		if (contentView instanceof PullToRefreshListViewContainer) {
			final REAListView listView = ((PullToRefreshListViewContainer) contentView).getListView();
			bindListView(view, listView);
			task = createListScrollTask(listView);
		} else if (contentView instanceof REAListView) {
			final REAListView listView = (REAListView) contentView;
			bindListView(view, listView);
			task = createListScrollTask(listView);
		} else if (contentView instanceof REAScrollView) {
			final REAScrollView scrollview = (REAScrollView) contentView;
			bindScrollView(view, scrollview);
			task = createScrollViewTask(scrollview);
		} else {
			task = null;
		}
		
		if (task != null) {
			scrollTasks.put(index, task);
		}
	}

	private Runnable createListScrollTask(final ListView listView) {
		return new Runnable() {
			@Override
			public void run() {
				// Only scroll the listview if it's at the top.
				if (listView.getCount() > 1 && listView.getFirstVisiblePosition() < 1 && !isHeaderAtTop()) {
					final int margin = ((FrameLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
					// Places the spacer row at the header's current top margin, which is zero or
					// negative, then passes the same value to the header listener.
					listView.setSelectionFromTop(0, margin);
					scrollListener.onHeaderScrolled(margin);
				}
			}
		};
	}
	
	private Runnable createScrollViewTask(final REAScrollView scrollView) {
		return new Runnable() {
			@Override
			public void run() {
				// Skip when scrolled past the tabs or when the header is already at the top.
				if (scrollView.getScrollY() > tabLayout.getMeasuredHeight() || isHeaderAtTop()) {
					return;
				}
				// Scroll the REAScrollView to match the current header margin.
				final int margin  = ((FrameLayout.LayoutParams) headerView.getLayoutParams()).topMargin;
				// The header margin runs from 0 down to minus the header height. For example, a
				// margin of -80 asks the scroll view to scroll to y = 80.
				final int dy = -margin;
				scrollView.scrollTo(0, dy);
				// If the content is too short to reach the requested scroll, the header is set
				// from that offset instead. With header height 200 and dy 80, the margin becomes
				// 280, clamped to 200, so the header is fully shown.
				if (scrollView.getScrollY() != dy) {
					// The scroll view could not reach the offset; move the header directly.
					updateHeaderOffset(tabLayoutContainer, -dy, true);
				}
			}
		};
	}

	private void removePage(final int index, final boolean updateAdapter) {
		// The loop must run in ascending order so each task moves into a slot already vacated by
		// the previous step.
		for (int i = index + 1; i < adapter.getCount(); ++i ){ // move all subsequent values left 1, we will remove the selected page now
			final Runnable task = scrollTasks.remove(i);
			if (task != null) {
				scrollTasks.put(i - 1, task);
			}
		}
		
		// The view is looked up before any removal, because the adapter removes it by identity.
		final View page = adapter.getView(index);
		tabLayout.removeTab(index);
		tabTitles.remove(index);
		
		adapter.removePage(viewPager, page);
		
		if (updateAdapter) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	private static interface HeaderScrollListener {
		public void onHeaderScrolled(final int margin);
		public void onHeaderScrollStopped(final int margin);
	}

	/**
	 * Moves the view, the tab container, and then puts the header right above it. With header
	 * height 200 and setTopMargin true, offset 50 gives a container margin of 150 and a header
	 * margin of -50.
	 */
	private void updateHeaderOffset(final View view, final int offset, final boolean setTopMargin) {
		if (view == null) { return; }
		
		final int height = headerView.getMeasuredHeight();
		
		final FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (setTopMargin) {
			fl.topMargin = height - offset; // Set header "height" to "offset" pixels.
		} else {
			fl.topMargin -= offset;
		}
		// Clamping keeps the container between the header's bottom (fully shown) and the wrapper's
		// top (header hidden).
		fl.topMargin = Math.max(0, fl.topMargin);
		fl.topMargin = Math.min(height, fl.topMargin);
		view.setLayoutParams(fl);
		
		final FrameLayout.LayoutParams hfl = (FrameLayout.LayoutParams) headerView.getLayoutParams();
		
		// The header's top margin is always its container margin minus its height, so the header's
		// bottom meets the tab container.
		hfl.topMargin = fl.topMargin - height;
		headerView.setLayoutParams(hfl);
		
		for (View spacerView : spacerViews) {
			ViewGroup.LayoutParams params = spacerView.getLayoutParams();
			if (params == null) { continue; }
			// Spacers track the header's current measured height so page content starts below the
			// header.
			params.height = headerView.getMeasuredHeight();
			spacerView.setLayoutParams(params);
			spacerView.measure(1, headerView.getMeasuredHeight());
		}
	}
	
	private void bindScrollView(final View pageView, final REAScrollView scrollview) {
		final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// All pages stay loaded, so every page's scroll events arrive here. Only the
				// visible page may move the header.
				if (isCurrentPageView(pageView)) {
					scrollListener.onHeaderScrolled(scrollview.getScrollY());
				}
			}
		};
		scrollview.setOnScrollChangedListener(listener);
		
		final View firstChild = scrollview.getChildAt(0);
		// Only a LinearLayout first child gets a spacer. Other content is bound for scrolling but
		// not padded.
		if (!(firstChild instanceof LinearLayout)) { return; } // Scrollview only has one child view allowed.
		
		final LinearLayout linearLayout = (LinearLayout) firstChild;
		
		// Adds an empty view to push other views underneath the header.
		linearLayout.addView(createSpacerView(), 0);
	}
	
	private void bindListView(final View pageView, final REAListView listview) {
		final ScrollDirectionListener listener = new ScrollDirectionListener() {
			@Override
			public void onScrollDelta(int dy) {
				if (isCurrentPageView(pageView)) {
					scrollListener.onHeaderScrollStopped(dy);
				}
			}
			@Override
			public void onScrollToTop(int dy) {
				if (isCurrentPageView(pageView)) {
					scrollListener.onHeaderScrolled(dy);
				}
			}
		};
		
		// The spacer becomes list row 0, which createListScrollTask relies on when it aligns
		// position 0 with the header.
		listview.addHeaderView(createSpacerView());
		listview.addOnScrollListener(listener);
	}

	private void adjustRefreshOffset(final PullToRefreshListViewContainer view) {
		// The progress start is the header height minus the tab height, and the end is 16 dp below
		// the header. For example, with header 200, tabs 48 and 16 dp equal to 32 px, the values
		// are 152 and 232.
		view.setProgressViewOffset(false, headerView.getMeasuredHeight() - tabLayout.getMeasuredHeight(), (int) (headerView.getMeasuredHeight() + UiUtils.dpToPx(this.getContext(), 16.0F))); // Leave space for tab layout
	}

	private void insertPage(final @Nullable Integer index, final View page, final String title, final boolean updateAdapter) {
		this.layoutPending = false; // Header offset is synced again on the next draw.
		
		// Taken before adding, so an appended page's scroll task is keyed by its new last index.
		final int count = adapter.getCount();
		if (index == null) {
			tabTitles.add(title);
			adapter.addView2(page);
		} else {
			tabTitles.add(index, title);
			adapter.insertView(page, index);
		}
		
		if (headerView != null) {
			registerScrollTask(page, index != null ? index : count); // If index is null, assume it's the last page added
		}
		
		if (updateAdapter) {
			final PagerAdapter adapt = viewPager.getAdapter();
			if (adapt != null) {
				adapt.notifyDataSetChanged();
			}
			// An offscreen limit of at least the page count keeps every page instantiated. The
			// bound spacers and listeners therefore stay attached.
			viewPager.setOffscreenPageLimit(Math.max(1, tabTitles.size())); // keep all pages loaded
			// Re-binding the tab layout rebuilds its tabs from the updated adapter and titles.
			tabLayout.setViewPager(viewPager);
		}
	}
	
	/**
	 * Set only in header mode. updateHeaderOffset returns early while it is null.
	 */
	private View tabLayoutContainer = null;
	

	private void syncTabsOffset() {
		final int headerHeight = headerView.getMeasuredHeight();
		// The offset is always negative, so the clamp yields the fully shown header. With header
		// 200 and tabs 48, the margin is 200 + 248 = 448, clamped to 200, so the header margin is
		// 0.
		final int offset       = -headerHeight - tabLayout.getMeasuredHeight();
		
		updateHeaderOffset(tabLayoutContainer, offset, true);
		
		// Refresh indicators are repositioned after each sync, since they depend on the measured
		// header and tab heights.
		for (int i = 0; i < adapter.getCount(); ++i) {
			adjustRefreshContainer(adapter.getView(i));
		}
	}
	
	
	class TabPageAdapter extends PagerAdapter {
		
		private final ArrayList<View> pageViews = new ArrayList<View>();

		@Override
		public int getCount() {
			return pageViews.size();
		}
		
		public View getView(final int index) {
			return pageViews.get(index);
		}
		
		public void addView2(final View page) {
			insertView(page, pageViews.size());
		}
		
		public void insertView(final View page, final int index) {
			pageViews.add(index, page);
		}
		
		public void removePageAt(final ViewPager pager, final int index) {
			// Detaching and re-attaching the adapter makes the pager drop all items and
			// instantiate them again from the shortened list.
			pager.setAdapter(null);
			pageViews.remove(index);
			pager.setAdapter(this);
		}
		
		public void removePage(final ViewPager pager, final View page) {
			removePageAt(pager, pageViews.indexOf(page));
		}
		
		@Override
		public boolean isViewFromObject(final @NonNull View view, final @NonNull Object object) {
			return view == object;
		}
		
		@Override
		public @NonNull Object instantiateItem(final ViewGroup container, final int position) {
			// Returns the stored view itself as the page key, which isViewFromObject and
			// getItemPosition compare by identity.
			final View view = pageViews.get(position);
			container.addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(final ViewGroup container, final int position, final @NonNull Object object) {
			container.removeView(pageViews.get(position));
		}
		
		@Override
		public int getItemPosition(final @NonNull Object object) {
			final int index = pageViews.indexOf(object);
			// POSITION_NONE makes notifyDataSetChanged destroy a page no longer in the list. Any
			// other page is moved to its current index.
			return index == -1 ? POSITION_NONE : index;
		}
		
	}

	private void adjustRefreshContainer(final View page) {
		final View refreshContainer = UiUtils.findViewOfClasses(page, new Class[] {
				PullToRefreshListViewContainer.class
		});
		if (refreshContainer == null) { return; }
		
		if (refreshContainer instanceof PullToRefreshListViewContainer) {
			adjustRefreshOffset((PullToRefreshListViewContainer) refreshContainer);
		}
	}

	private boolean isHeaderAtTop() {
		// A top margin of 0 means the header is fully shown. Without a header this is always
		// false.
		return headerView != null && ((FrameLayout.LayoutParams) headerView.getLayoutParams()).topMargin == 0;
	}

	private boolean isCurrentPageView(final View pageView) {
		// Compares by identity with the pager's current item.
		return adapter.getView(getCurrentPageByIndex()) == pageView;
	}

	private TabPageAdapter createPageAdapter() {
		return new TabPageAdapter() {
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from the wrapper's tabTitles rather than from the adapter's own
				// list.
				return tabTitles.get(position);
			}
		};
	}


	private void movePagesFromChildren() {
		final List<String> titles = new ArrayList<String>();
		final List<View> pages = new ArrayList<View>();
		
		// need to set tabTitles
		for (int i = getChildCount() - 1; i >= 1; i--) {
			final View child = getChildAt(i);
			if (child == headerView) { continue; }
			
			this.removeView(child);
			
			final Object titleObj = child.getTag();
			// The child's tag supplies the tab title, and a missing tag gives an empty title.
			// Inserting at index 0 restores the children's order.
			titles.add(0, titleObj == null ? "" : titleObj.toString());
			
			pages.add(0, child);
		}
		
		for (int i = 0; i < pages.size(); i++) {
			// Passes false so the adapter is notified once by onFinishInflate after all pages are
			// inserted.
			insertPage(i, pages.get(i), titles.get(i), false);
		}
	}
	
	private View createSpacerView() {
		final View v = new View(getContext()) {
			@Override
			protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
				// Ignores the measure specs: always 1 pixel wide and as tall as the header
				// currently measures.
				setMeasuredDimension(1, headerView.getMeasuredHeight());
			}
		};
		spacerViews.add(v);
		return v;
	}
	
	public View getPageView(final int position) {
		return adapter.getView(position);
	}
	
	public void clearPages() {
		// Removes from the last page down, so remaining indexes stay valid. The adapter is
		// notified once at the end.
		for (int i = adapter.getCount() - 1; i >= 0; --i) {
			removePage(i, false);
		}
		adapter.notifyDataSetChanged();   
	}
	
	public void setTabColors(final int selectedColor, final int unselectedColor) {
		// Circle tabs take separate selected and unselected colors. Other tab layouts take only
		// the selected color.
		if (tabLayout instanceof RECircleSlidingTabLayout) {
			((RECircleSlidingTabLayout) tabLayout).setSelectorSelectedColor(selectedColor);
			((RECircleSlidingTabLayout) tabLayout).setSelectorUnselectedColor(unselectedColor);
		} else if (tabLayout != null) {
			tabLayout.setSelectedIndicatorColors(selectedColor);
		}
	}

	public void updateTabAt(final int index, final int drawableId) {
		tabLayout.updateTab(index, drawableId);
	}
	
	public void addPage(final View page) {
		addPageWithTitle(page, "");
	}
	
	public void addPageWithTitle(final View page, final String title) { 
		insertPage(null, page, title, true);
	}
	
	public void setCurrentPage(final @Nullable Integer page, final boolean smoothScroll) {
		final OnPageChangeListener listener = pageChangeListener;
		// Without smooth scrolling, the client listener is detached while the page changes and
		// restored on both return paths.
		if (!smoothScroll) {
			setOnPageChangeListener(null);
		}
		
		int pageCount = adapter.getCount();
		
		if (pageCount < 1) {
			if (!smoothScroll) {
				setOnPageChangeListener(listener);
			}
			return;
		}
		
		int index = 0;
		if (page != null && page >= 0) {
			// Null or negative picks page 0, and values past the end pick the last page. With 5
			// pages, 9 becomes 4.
			index = page > (pageCount - 1) ? pageCount - 1 : page;
		}
		// smoothScroll only decides whether the client is notified. The pager's default animation
		// is used in both cases.
		viewPager.setCurrentItem(index);
		
		if (!smoothScroll) {
			setOnPageChangeListener(listener);
		}
	}
	
	public int getCurrentPageByIndex() {
		// Returns 0 before the pager is created during construction.
		if (viewPager == null) { return 0; }
		return viewPager.getCurrentItem();
	}
	
	public FrameLayout getHeaderView() {
		return headerView;
	}
	
	public int getPagesCount() {
		return adapter.getCount();
	}
	
	// Syncs the header offset on the first draw after pages change.
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (headerView == null) { return; }
		// Runs the sync only on the first draw after pages change. The header must be measured by
		// then for its height to be used.
		if (this.layoutPending) { return; }
		
		this.layoutPending = true;
		syncTabsOffset();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int numberOfChildren = this.getChildCount();
		
		// The constructor adds one child, or two in header mode. Any more are XML pages to move
		// into the pager.
		if (headerView == null && numberOfChildren > 1  ||  headerView != null && numberOfChildren > 2) {
			movePagesFromChildren();
			adapter.notifyDataSetChanged();
			tabLayout.setViewPager(viewPager);
		}
		// Runs even without XML pages, so the offscreen limit is set for the inflated state.
		viewPager.setOffscreenPageLimit(Math.max(1, adapter.getCount())); // keep all pages loaded
	}
	
	/**
	 * Ignores press changes, so this call never puts the wrapper or its children into the pressed
	 * state.
	 */
	@Override
	public void setPressed(boolean pressed) {}

	public void setAccessibilityForFullPageViews(final boolean accessibilityForFullPages) {
		this.accessibilityForFullPages = accessibilityForFullPages;
	}
	
	public void setCurrentPageByIndex(final @Nullable Integer index) {
		setCurrentPage(index, false);
	}
	
	public void setOnPageChangeListener(final @Nullable OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
	public void setPageMargin(final int margin) {
		viewPager.setPageMargin(margin);
	}
	
	public void setSwipeable(final boolean swipeable) {
		viewPager.setSwipeable(swipeable);
	}
	
	public void setTabsVisible(final boolean isVisible) {
		// GONE also frees the space the tab strip occupied.
		tabLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}
