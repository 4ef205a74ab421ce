/*
 * Shows a paged, pull-to-refresh list of campus events. With no campus id it lists events from
 * every campus, filtered by the search query; with a campus id it lists only that campus's events
 * and hides search. initComponents wires a SearchComponent, a ResourceRecyclerAdapter and an item
 * binder together: a search refreshes the adapter, the adapter's loadItems reads the current query
 * and asks the API manager for one page, and a tapped row opens that event's detail page.
 * refreshUI reloads the adapter, so it can only work after initComponents has created it.
 */
package com.jalladex.view.page.events;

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
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class CampusEventListPage extends ClosableSubPage {
	
	/**
	 * When null, the page lists events from every campus and uses the search query; otherwise it
	 * loads only this campus's events and the search button is hidden.
	 */
	@Nullable
	private final Integer campusId;
	private ResourceRecyclerAdapter<Event> eventsAdapter;

	public CampusEventListPage(MainViewController mainView) {
		// Delegates with no campus id, which gives the searchable all-campus list.
		this(mainView, null);
	}

	public CampusEventListPage(MainViewController mainView, @Nullable Integer campusId) {
		super(mainView);
		this.campusId = campusId;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_events;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	@Override
	@Nullable
	public Integer getAccTravFirstBodyViewId() {
		return R.id.pull_to_refresh_internal_view;
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_EVENT_LIST;
	}

	@Override
	public void initComponents(View rootView) {

		REPullRecyclerView pullRefreshView = rootView.findViewById(R.id.page_events_pulltorefreshlistview);
		// The search component holds the query that loadItems reads. search only refreshes the
		// adapter and reports a null result once that refresh finishes, and onResults does nothing
		// with it.
		final SearchComponent<String> searchComp = new SearchComponent<String>(controller.getActivity(), this, rootView) {

			@Override
			protected void search(String search_str, final ResultCallback<List<String>> callback) {
				// eventsAdapter is read when a search runs, not when this anonymous class is
				// created, so assigning it further down in this method is enough.
				eventsAdapter.refresh(new Runnable() {

					@Override
					public void run() {
						callback.result(null);
					}
				});
			}

			@Override
			protected void onResults(List<String> searchResults) {}
		};

		// A campus-scoped list ignores the query, so the search button is not offered.
		if (campusId != null)
		{
			setSearchButtonVisible(false);
		}

		eventsAdapter = new ResourceRecyclerAdapter<Event>(mainView.getController().getActivity(), pullRefreshView) {

			@Override
			protected int getViewType(@NonNull Event event) {
				return event.id;
			}

			@Override
			protected @NonNull
			AbstractUIBParams toParams(@NonNull Event event) {

				// getStart is in seconds, and the long literal makes the product long, so
				// 1700000000 becomes 1700000000000 ms without overflowing.
				long startMillis = event.getStart() * 1000L;

				return new UIBImageRowItem.Params(controller.getActivity())
						.setImage(new ImageLoader.ImageSource(event.getThumbImageUrl()))
						.setTitle(event.getTitle())
						.setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(startMillis), event.is_all_day));
			}

			@Override
			protected void loadItems(int startOffset, int length, @NonNull final ListCallback callback) {
				// Only the all-campus request takes the search text. In both branches the API
				// manager's page goes straight to the adapter's callback, and startOffset and
				// length come from the adapter's paging.
				if (campusId == null) {
					String searchStr = searchComp.getQuery();
					controller.getApiManager().getCampusEvents(startOffset, length, searchStr, new GetRequestCallBack<ResourcesListResource<Event>>() {

						@Override
						protected void requestResult(ResourcesListResource<Event> object) {
							callback.setData(object);
						}
					});
				} else {
					controller.getApiManager().getCampusEvents(campusId.intValue(), startOffset, length, new GetRequestCallBack<ResourcesListResource<Event>>() {

						@Override
						protected void requestResult(ResourcesListResource<Event> object) {
							callback.setData(object);
						}
					});
				}
			}

			@Override
			protected View createHeaderView() {
				// The returned view carries only the no-search-results text; the adapter decides
				// when to show it.
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), null,
						controller.getActivity().getString(R.string.no_search_results), null, null);
			}
		};

		pullRefreshView.setAdapter(eventsAdapter);

		eventsAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {

			@Override
			public void bind(@Nullable AbstractUIBParams uib_params, @NonNull final ActionCallback actionCallback) {
				// Rows built by toParams carry their Event as the associated object. A row without
				// one is ignored, and the action callback is not invoked for it.
				final Event eventResource = (Event) AbstractUIBParams.getAssociatedObject(uib_params);
				if (eventResource == null) {
					return;
				}

				openPage(new EventDetailPage(mainView, eventResource.id));
				// The tapped event's id is reported to the action callback after its detail page
				// is opened.
				actionCallback.performWithExtra(eventResource.id);
			}
		});

		// Scrolling the list is passed to the search component's listener.
		pullRefreshView.getRecyclerView().addOnScrollListener(searchComp.getRecyclerScrollListener());

		// Loads the first page now that the adapter exists.
		refreshUI();
	}

	@Override
	public void refreshUI() {
		eventsAdapter.reload();
	}
}
