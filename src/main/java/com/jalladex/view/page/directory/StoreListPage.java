/*
 * Shows a searchable, pull-to-refresh list of stores, optionally filtered by a service id, and
 * opens a store's page when a row is picked. initComponents builds a search component, an
 * anonymous store adapter and an item binder. The adapter's loadItems requests stores 50 at a time
 * using the current query and the first filter id. refreshUI reloads that adapter. A search only
 * refreshes the adapter, which shows the matches itself, then reports a null result.
 */
package com.jalladex.view.page.directory;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class StoreListPage extends ClosableSubPage {
	
	/**
	 * Only the first entry is sent as the service filter, and an empty list sends null.
	 */
	private final List<Integer> filterIds;
	private ResourceRecyclerAdapter<Store> storeAdapter;
	
	public StoreListPage(MainViewController mainView, Integer filterId) {
		// Delegates with a fresh mutable list so that a non-null filterId can be appended to it.
		this(mainView, new ArrayList<Integer>());
		
		if (filterId != null) {
			filterIds.add(filterId);
		}
	}
	
	public StoreListPage(MainViewController mainView, List<Integer> filterIds) {
		super(mainView);
		
		this.filterIds = filterIds;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_store_list;
	}
	
	@Override
	public void initComponents(View rootView) {
		
		REPullRecyclerView storeListView = rootView.findViewById(R.id.subpage_store_list_pulltorefreshlistview);
		
		// Results are Void because searching only triggers a refresh, so onResults has nothing to
		// do.
		final SearchComponent<Void> searchComponent = new SearchComponent<Void>(controller.getActivity(), this, rootView) {
			
			@Override
			protected void search(String query, final ResultCallback<List<Void>> searchResultCallback) {
				// The search callback gets null once the refresh finishes, and loadItems reads the
				// new query through getQuery.
				storeAdapter.refresh(new Runnable() {
					@Override
					public void run() {
						searchResultCallback.result(null);
					}
				});
			}
			
			@Override
			protected void onResults(List<Void> results) {
			
			}
		};
		
		// The adapter is raw, so items are cast to Store in toParams and getViewType.
		storeAdapter = new ResourceRecyclerAdapter(controller.getActivity(), storeListView) {

			protected int getStoreId(@NonNull Store item) {
				return item.id;
			}
			
			@NonNull
			protected AbstractUIBParams toRowItem(@NonNull Store item) {
				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageLoader.ImageSource(item.logo_url))
						.setTitle(item.name)
						.setDescription(item.description);
			}
			
			@Override
			protected void loadItems(int startIndex, int pageSize, @NonNull final ListCallback listCallback) {
				Integer serviceId = filterIds.isEmpty() ? null : filterIds.get(0);
				
				controller.getApiManager().getStores(serviceId, startIndex, pageSize, searchComponent.getQuery(), new GetRequestCallBack() {
					protected void onStoresLoaded(ResourcesListResource<Store> storesList) {
						// The whole response, null included, goes to setData unchanged.
						listCallback.setData(storesList);
					}
					
					@SuppressWarnings("unchecked")
					@Override
					protected void requestResult(Object resultObject) {
						onStoresLoaded((ResourcesListResource<Store>) resultObject);
					}
				});
			}
			
			// Refresh and paging both use 50 rows.
			@Override
			protected int getRefreshSize() {
				return 50;
			}

			@Override
			@NonNull
			protected AbstractUIBParams toParams(@NonNull Object item) {
				return toRowItem((Store) item);
			}
			
			@Override
			protected int getPageSize() {
				return 50;
			}
			
			@Override
			protected int getViewType(@NonNull Object listElement) {
				// Each store's id is used as its view type.
				return getStoreId((Store) listElement);
			}
			
			@Override
			protected View createHeaderView() {
				// The header view is an empty-state view with the no-search-results text.
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(),
						null,
						controller.getActivity().getString(R.string.no_search_results),
						null, null);
			}
		};

		storeListView.setAdapter(storeAdapter);

		storeAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams itemParams, @NonNull ActionCallback actionCallback) {
				
				Store store = (Store) AbstractUIBParams.getAssociatedObject(itemParams);
				
				// Rows without an associated store do nothing when picked.
				if (store == null) {
					return;
				}
				
				// Replaces the top page with the store's page, then reports the store id to the
				// action callback.
				openStore(controller, store);
				
				actionCallback.performWithExtra(Integer.valueOf(store.id));
			}
		});
		
		storeListView.getRecyclerView().addScrollIdleAction(searchComponent.getEditText());

		addModelListener(new EmptyPageListener() {
			@Override
			public void onCleared() {
				// Clearing the model reloads the list from scratch.
				refreshUI();
			}
			
			@Override
			public void onFocus() {
				// On focus, rows are redrawn on the UI thread without loading new data.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						storeAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		
		refreshUI();
	}
	
	private static void openStore(MainController controller, Store store) {
		MainViewController mainView = controller.getPageStack();
		mainView.replaceTopPage(new StorePage(mainView, store.id));
	}

	@Override
	public void refreshUI() {
		storeAdapter.reload();
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.pull_to_refresh_internal_view;
	}
}
