/*
 * Lists campus services in a searchable, pull-to-refresh list that can be narrowed by a category
 * picker and by include and exclude id lists. A refresh stores its completion runnable in
 * pendingRefresh. If categories are not loaded yet, it first reloads them; once they arrive it
 * marks them loaded and runs the pending completion. Later refreshes clear and reload the list,
 * and the completion runs after the services response comes back. Search queries shorter than
 * three characters are sent as no query, and tapping a service opens its detail page.
 */
package com.jalladex.view.page.directory;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class CampusServicesPage extends ClosableSubPage {
	
	private ResourceRecyclerAdapter adapter;
	private SearchComponent<Void> searchBar;
	/**
	 * Set once the category list has been delivered; until then refreshUIImpl reloads categories
	 * instead of the service list.
	 */
	boolean categoriesLoaded = false;
	
	private CategorySelectionSubPage.CategoryProvider filterPicker = null;
	@NonNull
	private final List<Integer> includeIds;
	@NonNull
	private final List<Integer> excludeIds;
	/**
	 * Starts empty so length checks in loadItems and search work before any search is typed.
	 */
	private String searchQuery = "";
	/**
	 * Completion runnable of the latest refresh, run once on the UI thread by runPendingRefresh
	 * and then cleared.
	 */
	private Runnable pendingRefresh = null;
	/**
	 * Null means no category is chosen, in which case the include list is used as the category
	 * filter.
	 */
	Integer selectedCategoryId = null;

	
	public CampusServicesPage(MainViewController mainView, @Nullable List<Integer> includeIds, @Nullable List<Integer> excludeIds) {
		super(mainView);
		// Null id lists become empty lists, so the fields are never null and later contains and
		// join calls need no checks.
		if (includeIds == null) {
			this.includeIds = new ArrayList<>();
		} else {
			this.includeIds = includeIds;
		}
		if (excludeIds == null) {
			this.excludeIds = new ArrayList<>();
		} else {
			this.excludeIds = excludeIds;
		}
	}
	
	final void postHintUpdate() {
		// Hint text is set on a view, so the update is posted to the UI thread whatever thread
		// calls this.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSearchHint();
			}
		});
	}
	
	// True when the category is missing from the include list or present in the exclude list
	final boolean isCategoryAllowed(int id) {
		return ((!includeIds.isEmpty()) && (!includeIds.contains(id))) || excludeIds.contains(id);
	}
	
	private void updateSearchHint() {
		// The hint falls back to the page title and uses the selected category's name when the
		// picker lists that id, so "Search in <category>" follows the filter.
		String title = getTitleString();
		if (filterPicker != null) {
			for (CategorySelectionSubPage.CategoryItem item : filterPicker.getCategories()) {
				if (CommonUtils.equalsNullSafe(item.id, selectedCategoryId)) {
					title = item.name;
					break;
				}
			}
		}
		searchBar.getEditText().setHint(controller.getActivity().getString(R.string.search_in_x, new Object[] { title }));
	}
	
	private void createFilterPicker() {
		filterPicker = new CategorySelectionSubPage.CategoryProvider(mainView, this, getTitleString()) {
			@Override
			protected CategorySelectionSubPage createPage() {
				return new CategorySelectionSubPage(mainView, this, selectedCategoryId) {
					@Override
					protected void onCategorySelected(Integer categoryId) {
						selectedCategoryId = categoryId;
						postHintUpdate();
						// Qualified with the outer class so the service list is refreshed for the
						// new category.
						CampusServicesPage.this.refreshUI();
					}
				};
			}
			
			@Override
			public void setCategories(List<CategorySelectionSubPage.CategoryItem> categories) {
				super.setCategories(categories);
				// The flag must be set before the pending refresh runs, so later refreshes take
				// the reload path.
				categoriesLoaded = true;
				runPendingRefresh();
				refreshUI();
			}
			
			@Override
			protected void fetchCategories() {
				controller.getApiManager().getCampusServiceCategories(new GetRequestCallBack() {
					@Override
					protected void requestResult(Object result) {
						onCategoriesLoaded((ResourcesListResource<CampusServiceCategory>) result);
					}
					
					protected void onCategoriesLoaded(ResourcesListResource<CampusServiceCategory> categories) {
						List<CategorySelectionSubPage.CategoryItem> liteCategories = new ArrayList<>();
						if (categories != null) {
							for (CampusServiceCategory cat : categories.resourcesList) {
								// Only categories for which isCategoryAllowed is false are offered
								// in the picker.
								if (!isCategoryAllowed(cat.id)) {
									liteCategories.add(new CategorySelectionSubPage.CategoryItem(cat.id, cat.name));
								}
							}
						}
						// Called even when the request returns null, with an empty list, so
						// categoriesLoaded is still set and the pending refresh still runs.
						setCategories(liteCategories);
					}
				});
			}
		};
	}
	
	final void runPendingRefresh() {
		// Copied to a local first because the field is cleared right after posting, while the
		// posted runnable still needs the old value.
		final Runnable refresh = pendingRefresh;
		if (refresh != null) {
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh.run();
				}
			});
			pendingRefresh = null;
		}
	}
	
	@Override
	@NonNull
	public Integer getAccTravFirstBodyViewId() {
		return R.id.pull_to_refresh_internal_view;
	}
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> viewIds) {
		viewIds.add(R.id.header_close_button);
		viewIds.add(R.id.header_title_textview);
		viewIds.add(R.id.header_filter_button);
		viewIds.add(R.id.header_search_button);
		// Order is close, title, filter, search, then the list body.
		viewIds.add(getAccTravFirstBodyViewId());
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_SERVICE_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_services;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.campus_directory;
	}
	
	@Override
	public void initComponents(View page) {
		createFilterPicker();
		REPullRecyclerView listViewContainer = (REPullRecyclerView)page.findViewById(R.id.subpage_campus_services_listview);
		
		adapter = new ResourceRecyclerAdapter(controller.getActivity(), listViewContainer) {
			@Override
			protected void loadItems(int i, int j, @NonNull final ListCallback callback) {
				// Queries under three characters are sent as null, so "ab" lists services
				// unfiltered while "abc" is searched.
				final String query = ((searchQuery.length() < 3)? null : searchQuery);
				String excludes = CommonUtils.join(excludeIds);
				String categories;
				// A chosen category replaces the include list; for example, a selected id of 7
				// sends "7" whatever includeIds holds.
				if (selectedCategoryId == null) {
					categories = CommonUtils.join(includeIds);
				} else {
					categories = ("" + selectedCategoryId);
				}
				
				controller.getApiManager().getCampusServices(query, categories, excludes, i, j, new GetRequestCallBack() {
					@Override
					protected void requestResult(Object result) {
						onServicesLoaded((ResourcesListResource<CampusService>) result);
					}
					
					protected void onServicesLoaded(ResourcesListResource<CampusService> services) {
						callback.setData(services);
						// The completion of the refresh that started this load runs only after the
						// data is set.
						runPendingRefresh();
					}
				});
			}
			
			@Override
			@NonNull protected AbstractUIBParams toParams(@SuppressWarnings("null") @NonNull Object item) {
				return buildParams((CampusService)item);
			}
			
			@NonNull
			protected AbstractUIBParams buildParams(@NonNull CampusService service) {
				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageLoader.ImageSource(service.logo_url))
						.setTitle(service.name)
						.setDescription(service.description);
			}
			
			protected int getServiceId(@NonNull CampusService item) {
				return item.id;
			}

			@Override
			protected int getViewType(@NonNull Object item) {
				// The service id is used as the view type, so each service gets its own type
				// value.
				return getServiceId((CampusService)item);
			}

			@Override
			protected View createHeaderView() {
				// Header view built as an empty-state block with the no-search-results message.
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
			}
		};
		
		
		searchBar = new SearchComponent<Void>(controller.getActivity(), this, page) {
			@Override
			protected void search(final String s, final ResultCallback<List<Void>> callback) {
				final String prevQuit = searchQuery;
				searchQuery = s;
				// When both old and new queries are under three characters, both send a null
				// query, so the list would not change and no reload is made, such as "a" to "ab".
				if (prevQuit.length() < 3 && s.length() < 3) {
					callback.result(null);
				} else {
					// The search callback is answered only after the adapter finishes refreshing.
					adapter.refresh(new Runnable() {
						@Override
						public void run() {
							callback.result(null);
						}
					});
				}
			}
			
			@Override
			protected void onResults(List<Void> results) {}
			
		};
		
		postHintUpdate();
		
		listViewContainer.getRecyclerView().addOnScrollListener(searchBar.getRecyclerScrollListener());
		
		adapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams itemUI, @NonNull ActionCallback callback) {
				CampusService service = (CampusService) AbstractUIBParams.getAssociatedObject(itemUI);
				// Rows without an associated CampusService are ignored.
				if (service == null) return;
				
				openPage(new CampusServicePage(mainView, service.id));
				// The service id goes to the action callback as its extra value.
				callback.performWithExtra(service.id);
			}
		});
		
		listViewContainer.setAdapter(adapter);
		
		// When the page's model is cleared the list is refreshed again.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onCleared() {
				refreshUI();
			}
		});
		
		refreshUI();
		
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable completionRunnable) {
		pendingRefresh = completionRunnable;
		// With no picker the completion runs at once; with categories loaded the list is rebuilt;
		// otherwise reloading the picker leads to setCategories, which runs the completion.
		if (filterPicker == null) {
			runPendingRefresh();
		} else if (categoriesLoaded) {
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Items are cleared and the adapter notified before reload, so old rows are
					// not shown while the new request runs.
					adapter.clearItems();
					adapter.notifyDataSetChanged();
					adapter.reload();
				}
			});
		} else {
			filterPicker.reload();
		}
	}
}
