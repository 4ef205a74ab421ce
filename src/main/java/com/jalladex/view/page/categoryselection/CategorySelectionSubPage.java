/*
 * Lists categories supplied by a CategoryProvider, marks the current one with a check mark, and
 * reports the chosen id back. The provider owns the category list. When it has a host page, it
 * adds a filter button to that page's title bar and prepends a root entry with a null id and the
 * title text; clicking the button replaces the top page with a selection page made by createPage.
 * The page registers as the provider's change listener in initComponents, rebuilds its adapter on
 * the UI thread whenever setCategories runs, and detaches the listener in kill. Choosing a row
 * stores its id, renames the host title, calls onCategorySelected and closes the page.
 */
package com.jalladex.view.page.categoryselection;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithCheckMark;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CategorySelectionSubPage extends ClosableSubPage{
	
	/**
	 * Compared with each row's id to decide which row shows the check mark; it starts from the
	 * constructor argument and is updated on each row click.
	 */
	@Nullable private Integer selectedCategoryId;
	
	private ListView listView;	
	private com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<CategoryItem> adapter;
	
	/**
	 * Stays null because createHeaderView returns null, so the header offset in the click handler
	 * is zero.
	 */
	private final View					headerView;
	@NonNull private final CategoryProvider provider;
	
	protected CategorySelectionSubPage(@NonNull com.jalladex.view.MainViewController controller, @NonNull CategoryProvider provider, @Nullable Integer initialCategoryId) {
		super(controller);
		this.provider = provider;
		headerView = createHeaderView();
		selectedCategoryId = initialCategoryId;
	}
	
	// No custom header view is used
	private View createHeaderView(){
		return null;
	}
	
	/**
	 * The page supplies the selected id for the check mark; with a null page, no row is checked.
	 */
	@NonNull private static com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<CategoryItem> createAdapter(final MainActivity activity, @Nullable final CategorySelectionSubPage page) {
		return new com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter<CategorySelectionSubPage.CategoryItem>(activity, android.R.layout.simple_list_item_1) {
		
			@Override
			public int getItemViewType(int position) {
				// Null entries are separators (type 0) and real categories are check-mark rows
				// (type 1), so a recycled convertView is only reused for a row of the same kind.
				return getItem(position) == null ? 0 : 1;
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			@Override @NonNull
			public View createItemView(int position, View convertView, ViewGroup parent) {
				CategoryItem item = getItem(position);
				if (item == null) return SimpleListViews.getSeparatorView(activity, convertView, parent);
				return UIBlocksContainer.getAsViewHolder(activity, 
						new UIBListItemWithCheckMark.Params(activity)
							.setHasCheckMark(page != null && CommonUtils.equalsNullSafe(item.id, page.selectedCategoryId))
							.setTitle(item.name), convertView).getInflatedView();
			}
			
			@Override
			protected boolean isSelectableItem(int position) {
				// Separators cannot be clicked, which is why the click handler can assume a
				// non-null item.
				return getItem(position) != null;
			}
		};
	}
	
	/**
	 * Implement category loading and setup filter button management.
	 */
	public abstract static class CategoryProvider{
		
		private final com.jalladex.view.MainViewController 			mainViewController;
		private final com.jalladex.view.page.BasePage 																	page;
		/**
		 * Guarded by synchronizing on the list itself, because setCategories and getCategories may
		 * run on different threads.
		 */
		private final List<CategoryItem>		categories;
		
		final String	title;
		
		private CategoriesChangedListener categoriesListener;
		
		/**
		 * @param mainViewController main view controller
		 * @param page the header page where to attach filter. Null attaches no filter button.
		 * @param titleText Text for page title.
		 */
		protected CategoryProvider(com.jalladex.view.MainViewController mainViewController, com.jalladex.view.page.BasePage page, String titleText){
			this.mainViewController = mainViewController;
			this.page = page;
			// A null page means no filter button and no root entry.
			if(this.page != null)
				setupFilterButton(mainViewController, page, new ClickAction(AnalyticsAction.PAGE_TITLE_CATEGORY_DROPDOWN) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						onFilterClicked();
						callback.performDefault();
					}
				}, getFilterButtonSizeDp());
			title = titleText;
			categories = new ArrayList<>();
			// The root entry has a null id and the title text; setCategories adds it again each
			// time, so it stays at index 0.
			if(this.page != null)
				categories.add(new CategoryItem(null, title));
		}
		
		protected abstract CategorySelectionSubPage createPage();
		
		void setCategoriesListener(CategoriesChangedListener categoriesListener){
			this.categoriesListener = categoriesListener;
		}
		
		/**
		 * Subclasses load the categories and pass them to setCategories, which notifies the open
		 * page.
		 */
		protected abstract void 			fetchCategories();
		
		public void 								reload() { fetchCategories(); }
		
		/**
		 * Right margin (in dp) reserved next to the title for the filter button.
		 */
		protected float getFilterButtonSizeDp(){
			return 48f;
		}
		
		public void setCategories(List<CategoryItem> data){
			synchronized(categories){
				categories.clear();
				if(page != null)
					categories.add(new CategoryItem(null, title));
				categories.addAll(data);
			}
			// The listener is called outside the lock, so a reload triggered by it can call
			// getCategories without contending for the same monitor.
			if(categoriesListener != null)
				categoriesListener.onChanged();
		}
		
		public List<CategoryItem> getCategories(){
			synchronized(categories){
				// Returns a copy so callers can iterate without holding the lock.
				return new ArrayList<>(categories); }
		}
		
		public void 								setFilterButtonEnabled(final boolean isEnabled){
			// Posted to the UI thread because applyFilterButtonEnabled changes views.
			mainViewController.getController().getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					applyFilterButtonEnabled(isEnabled);
				}
			});
		}
		
		@UiThread
		private void								applyFilterButtonEnabled(boolean isEnabled){
			// Requires a provider built with a host page, since the button is found in that page's
			// view by the id that setupFilterButton assigned.
			View filter = page.getView().findViewById(R.id.header_filter_button);
			filter.setEnabled(isEnabled);
			if(filter instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) filter;
				// The first child is the icon view, so disabling it switches the icon to its
				// disabled light-gray paint.
				if(vg.getChildCount() > 0)
					vg.getChildAt(0).setEnabled(isEnabled);	}
		}
		
		void 										onFilterClicked(){
			// Each click builds a fresh selection page and puts it in place of the current top
			// page.
			mainViewController.replaceTopPage(createPage()); }
		
		com.jalladex.view.page.BasePage	getHost(){ return page; }
		
	}
	
	/**
	 * Attach filter button to header view.
	 */
	public static void attachFilterButton(com.jalladex.view.MainViewController mainViewController, com.jalladex.view.page.BasePage page, com.jalladex.androidutils.view.actions.ClickAction onFilterClick){
		// Same button as the provider creates, but with a fixed 48 dp title margin and a click
		// action supplied by the caller, for pages that have no provider.
		setupFilterButton(mainViewController, page, onFilterClick, 48);
	}
	
	protected abstract void	  onCategorySelected(Integer categoryId);
	
	private void 			  reloadCategoriesOnUiThread(){
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadCategories();
			}
		});
	}
	
	/**
	 * Reserves filterSize dp to the right of the title container and overlays a fixed 48 dp button
	 * there. The title's parent must be a ViewGroup with margin layout params, or the casts below
	 * fail.
	 */
	private static void 	   setupFilterButton(com.jalladex.view.MainViewController mainViewController, com.jalladex.view.page.BasePage page, com.jalladex.androidutils.view.actions.ClickAction onFilterClick, float filterSize){
		Context context = mainViewController.getController().getActivity();
		
		TextView title = page.getTitleView();
		// The title view must exist, because the next lines dereference it.
		assert title != null;
		// setup margin for the title container not to collide with filter button that is overlaid atop
		ViewGroup titleParent = (ViewGroup) title.getParent();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)titleParent.getLayoutParams();
		lp.rightMargin = (int) UiUtils.dpToPx(context, filterSize);
		titleParent.setLayoutParams(lp);
		
		RERippleFrameLayout	  filter = new RERippleFrameLayout(context);
		filter.setId(R.id.header_filter_button);
		AccessibilityUtils.setContentDescription(filter, context.getString(R.string.accessibility_filter_button_hint));
		
		ViewWithFlatScaledBackground filtericon = new ViewWithFlatScaledBackground(context);
		filtericon.setBackgroundResource(2131231153);
		filtericon.setPaintColor(AppBranding.getBrandingColor(context));
		// Normal and pressed states share the branding colour; the disabled colour is what
		// setFilterButtonEnabled(false) shows.
		filtericon.setPaintPressedColor(AppBranding.getBrandingColor(context));
		filtericon.setPaintDisabledColor(UiUtils.getColorRes(context, R.color.light_gray));

	
		// A 24 dp icon centred inside a 48 dp touch target.
		FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams((int)UiUtils.dpToPx(context, 24.0f), (int)UiUtils.dpToPx(context, 24.0f));
		lp0.gravity = Gravity.CENTER;
		filter.addView(filtericon, lp0);
		
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams((int)UiUtils.dpToPx(context, 48.0f), (int)UiUtils.dpToPx(context, 48.0f));
		lp1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		titleParent.addView(filter, lp1);
		
		// The right padding keeps the title text from running under the button.
		title.setPadding((int)UiUtils.dpToPx(context, 8.0f), title.getPaddingTop(), (int)UiUtils.dpToPx(context, 48.0f), title.getPaddingBottom());
		
		filter.setOnClickListener(onFilterClick);
	}
	
	/**
	 * For provider categories [root, A, B], the adapter becomes [separator, root, separator, A,
	 * B]; an empty provider list leaves the adapter empty. It must run on the UI thread because
	 * the adapter is bound to the list.
	 */
	private void reloadCategories(){
			adapter.clear();

			List<CategoryItem> items = provider.getCategories();
			if (items.size() > 0) {
				CategoryItem rootCategory = items.get(0);
				adapter.add(null);
				adapter.add(rootCategory);
				adapter.add(null);
			}
			
			if (items.size() > 1) {
				for (int i = 1; i < items.size(); i++) {
					CategoryItem course = items.get(i);
					adapter.add(course);
				}
			}
			adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getTitleStringResId(){
			return R.string.categories; }
	
	@Nullable @Override public Integer getAccTravFirstBodyViewId() { return R.id.subpage_category_selection_listview; }
	@Override @NonNull public com.jalladex.controller.service.events.AnalyticsContext getAnalyticsCurrentContext() { return com.jalladex.controller.service.events.AnalyticsContext.CATEGORY_SELECTION; }
	@Override public int 	getInAnimation() 		{ return 3; }
	@Override public int 	getOutAnimation(){ return 2; }
	@Override public final int 	getLayoutID() { return R.layout.subpage_category_selection; }
	
	@Override
	public final void initComponents(View v){
		listView = (ListView) v.findViewById(R.id.subpage_category_selection_listview);
			if(headerView != null)
				listView.addHeaderView(headerView);
			
			adapter = createAdapter(controller.getActivity(), this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new com.jalladex.androidutils.view.actions.ItemClickAction(com.jalladex.controller.service.events.AnalyticsAction.ROW_SELECTION) {
				@Override
				protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, com.jalladex.androidutils.view.actions.ActionCallback callback) {
					//Alter position because of a header
					CategoryItem item = adapter.getItem(position - listView.getHeaderViewsCount());
					assert item != null;
					selectedCategoryId = item.id;
					BasePage host = provider.getHost();
					// The host title shows the chosen name; picking the root entry restores the
					// original title text.
					if(host != null)
						host.setTitleComponentText(item.name);
					// The subclass hook runs before the page closes, and the callback receives the
					// id last.
					onCategorySelected(item.id);
					closeSubPage();
					callback.performWithExtra(item.id);
				}
			});

			provider.setCategoriesListener(new CategoriesChangedListener() {
				@Override
				public void onChanged() {
					// Change notifications can come from any thread, so the rebuild is posted to
					// the UI thread.
					reloadCategoriesOnUiThread();
				}
			});
			// Fills the list from whatever the provider already holds, without waiting for a
			// change.
			reloadCategoriesOnUiThread();
	}
	
	@Override
	public synchronized void kill(){
		super.kill();
		// Detaches the listener so the provider no longer posts reloads to a dead page.
		provider.setCategoriesListener(null);
	}
	
	public static class CategoryItem{
		/**
		 * Null marks the root entry that the provider adds for its host page.
		 */
		@Nullable public final Integer  id;
		@NonNull 		public final String name;

		public CategoryItem(@Nullable Integer id, @NonNull String name){
			this.id = id;
			this.name = name;
		}
		
		@Override
		@NonNull public String toString(){
			return name;
		}
	}
	
	@Override
	public void viewAdded(){
		super.viewAdded();
		// Hides the keyboard once the page is on screen.
		com.jalladex.androidutils.UiUtils.hideKeyboard(controller.getActivity(), view);
	}
	
	/**
	 * The provider keeps a single listener, and each set replaces the previous one.
	 */
	interface CategoriesChangedListener{
		void onChanged();
	}
	
}
