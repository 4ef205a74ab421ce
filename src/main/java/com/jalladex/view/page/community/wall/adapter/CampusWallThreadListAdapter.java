/*
 * Loads pages of campus wall threads, combining the string set through setSearchQuery with the
 * last query of the shared AbstractWallList. After the first page arrives it toggles an
 * empty-state view. Each response goes to loadRange first; the empty-state update is then posted
 * to the UI thread.
 */
package com.jalladex.view.page.community.wall.adapter;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.list.AbstractWallList;
import com.jalladex.view.page.community.wall.list.EmptyFeedView;
import com.readyeducation.vistacollege.R;

public abstract class CampusWallThreadListAdapter extends CampusWallList {
	
	private final AbstractWallList threadSource;
	private final EmptyFeedView emptyStateView;
	/**
	 * Null until setSearchQuery is called; sent with every page request.
	 */
	private String searchQuery = null;
	
	public CampusWallThreadListAdapter(MainViewController controller, BasePage page, AbstractWallList threadSource, 
			PullToRefreshListViewContainer listView, EmptyFeedView emptyStateView, Integer loadPageRunnable) {
		super(controller, page, listView, loadPageRunnable);
		this.threadSource = threadSource;
		this.emptyStateView = emptyStateView;
	}
	
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}
	
	@Override
	protected void loadPage(final int page, final int pageSize, final Runnable onSuccess, final Runnable onError) {
		// Captured when the request starts, so the empty-state message reflects the query this
		// request used even if the source changes before the response.
		final String query = threadSource.getLastQuery();
		controller.getApiManager().getCampusWallThreads(page, pageSize, searchQuery, query, runRefreshAction(), new GetRequestCallBack() {
			@Override protected void requestResult(Object result) { onResourcesLoaded((ResourcesListResource<CampusWallThread>)result); }

			protected void onResourcesLoaded(final ResourcesListResource<CampusWallThread> resource) {
				CampusWallThreadListAdapter.this.loadRange(page, pageSize, onSuccess, onError, resource);
				// Only the first page sets the empty state. A non-null but empty result shows
				// list_empty, with no_search_results when the captured query is non-empty and
				// no_posts otherwise. A null result, or any threads, hides the view.
				if (page == 1) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							if (resource != null && resource.resourcesList.isEmpty()) {
								int emptyViewTextId = !CommonUtils.isEmpty(query) ? R.string.no_search_results : R.string.no_posts;
								emptyStateView.update(controller.getActivity(), true, R.drawable.list_empty, emptyViewTextId);
							} else {
								emptyStateView.update(controller.getActivity(), false, -1, -1);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Hiding on pause leaves the next first-page load to decide the empty state again.
	 */
	@Override
	public void onPause() {
		emptyStateView.update(controller.getActivity(), false, -1, -1);
	}
	
	
	/**
	 * Passed as the refresh flag of each thread request; false unless a subclass overrides it.
	 */
	protected boolean runRefreshAction() {
		return false;
	}
	
	protected String hideProgress() { return searchQuery; }
}
