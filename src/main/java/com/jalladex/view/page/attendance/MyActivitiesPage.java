/*
 * Shows a paged, searchable list of the user's attendance logs, with a day header above the first
 * row of each day and an optional category filter by activity type. initComponents builds the
 * category filter (unless getCustomFilter supplies a fixed type), then the paging adapter, search
 * bar and row click handler, and finally calls refreshUI. The adapter's loadPage reads the shared
 * searchText and selectedTypeId fields on every page request, so changing either and then
 * refreshing or reloading the adapter queries the API again with the new values. Tapping a row
 * opens a detail page chosen by the log's attendance type.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog.UnifiedAttendanceLogType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage.CategoryItem;
import com.jalladex.view.page.categoryselection.CategorySelectionSubPage.CategoryProvider;
import com.jalladex.view.page.events.EventDetailPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceGlobalLog;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MyActivitiesPage extends ClosableSubPage {
	
	private SearchComponent<Void> search_bar;
	private REAListView listView;
	private PagingListAdapter<UnifiedAttendanceLog> adapter;
	
	/**
	 * Stays null when a subclass supplies a custom filter; updateSearchHint then keeps the page
	 * title in the hint.
	 */
	@Nullable private CategoryProvider filter = null;
	
	/**
	 * Current search draft, written by the search bar; loadPage sends it to the API only when it
	 * has at least 3 characters.
	 */
	String searchText = "";
	/**
	 * Category id picked in the filter page, or null before any pick; loadPage maps it to a log
	 * type through getById.
	 */
	@Nullable Integer selectedTypeId = null;
	

	public MyActivitiesPage(MainViewController mainView) {
		super(mainView); 
	}
	
	/**
	 * Posts the hint update to the UI thread because updateSearchHint writes to the search bar's
	 * EditText.
	 */
	private void scheduleHintUpdate() {
		controller.getActivity().runOnUiThread(new Runnable() { 
			@Override
			public void run() {
				updateSearchHint();
			}
		});
	}
	
	/**
	 * Builds the "search in X" hint, where X is the name of the category whose id equals
	 * selectedTypeId, or the page title when there is no filter or no item matches; for example,
	 * picking the services entry makes X the services string.
	 */
	private void updateSearchHint() {
		String searchHintText = this.getTitleString();
		
		if (filter != null) {
			for (CategoryItem item : filter.getCategories()) {
				if (CommonUtils.equalsNullSafe(item.id, selectedTypeId)) {
					searchHintText = item.name;
					break;
				}
			}
		}
		
		search_bar.getEditText().setHint(controller.getActivity().getString(R.string.search_in_x, searchHintText));
	}
	
	
	/**
	 * Builds the category provider with three fixed activity types; picking one stores its id,
	 * schedules a hint update and refreshes the list. reload is called only after the provider has
	 * been assigned to the field.
	 */
	private void createFilter() {
		filter = new CategoryProvider(mainView, this, controller.getActivity().getString(R.string.all_activities)) {
			@Override
			protected CategorySelectionSubPage createPage() {
				return new CategorySelectionSubPage(MyActivitiesPage.this.mainView, this, MyActivitiesPage.this.selectedTypeId) {
					
					@Override
					protected void onCategorySelected(Integer categoryId) {
						MyActivitiesPage.this.selectedTypeId = categoryId;
						MyActivitiesPage.this.scheduleHintUpdate();
						MyActivitiesPage.this.refreshUI();
					};
				};
			}
			
			@Override
			protected void fetchCategories() {
				// The choices are built locally, with ids taken from UnifiedAttendanceLogType so
				// that loadPage can turn the chosen id back into a type with getById.
				List<CategoryItem> items = new ArrayList<CategoryItem>();
				
				items.add(new CategoryItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.id, MyActivitiesPage.this.controller.getActivity().getString(R.string.events)));
				items.add(new CategoryItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.id, MyActivitiesPage.this.controller.getActivity().getString(R.string.services)));
				items.add(new CategoryItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.id, MyActivitiesPage.this.controller.getActivity().getString(R.string.orientation_calendars)));
				
				setCategories(items);
			}
		};
		
		filter.reload();
	}
	/**
	 * Subclass hook: returning a TypeFilter fixes the list to one type and id, and no category
	 * filter is created.
	 */
	@Nullable
	protected TypeFilter getCustomFilter() {
		return null;
	}
	
	/**
	 * Subclass hook: when it returns false, rows are not selectable and no click listener is
	 * attached.
	 */
	protected boolean isItemClickable() {
		return true;
	}
	@DrawableRes
	protected int getEmptyIconResId() { return 2131231056; }
	@StringRes
    protected int getEmptyTextResId() { return R.string.no_activities; }
	
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.subpage_my_activities_listview;
	}
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> viewIds) {
		viewIds.add(R.id.header_close_button);
		viewIds.add(R.id.header_title_textview);
		viewIds.add(R.id.header_filter_button);
		viewIds.add(R.id.header_search_button);
		viewIds.add(getAccTravFirstBodyViewId());
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_ACTIVITIES;
	}
	
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_my_activities;
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_activities;
	}
	
	
	@Override
	public void initComponents(View rootView) {
		
		// Read once; loadPage captures this local, so the fixed-filter choice cannot change for
		// the life of the page.
		TypeFilter custom_filter = getCustomFilter();
		
		if (custom_filter == null)
			createFilter();
		
		listView = (REAListView) rootView.findViewById(R.id.subpage_my_activities_listview);
		adapter = new PagingListAdapter<UnifiedAttendanceLog>(controller.getActivity(), listView) {
			
			@Override
			protected View getItemView(int position, UnifiedAttendanceLog item, ViewGroup parent, View reuse) {
				UIBAttendanceGlobalLog view_holder = UIBlocksContainer.getAsViewHolder(controller.getActivity(), UIBAttendanceGlobalLog.class, reuse);
				
				String dayHeader = getDayHeader(position, item);
				
				view_holder.setAttendanceData(dayHeader, item);

				return view_holder.getInflatedView();
			}
			// Returns a formatted day label only when this row's check-in day differs from the
			// previous row's, and null otherwise; for example, rows checked in at 09:00 and 17:00
			// on the same day give a header only on the first. Position 0, or a previous row that
			// is still null, always gets a header.
			@Nullable
			private String getDayHeader(final int position, @NonNull final UnifiedAttendanceLog item) {
				
				// checkin_epoch is in seconds; the long multiply turns it into milliseconds
				// without int overflow.
				CalendarDay currentDay = new CalendarDay(item.checkin_epoch * 1000L);
				
				boolean showHeader = true;
				if(position != 0) {
					UnifiedAttendanceLog itemBefore = (UnifiedAttendanceLog) getItem(position - 1);
					if(itemBefore != null) {
						CalendarDay itemBeforeDay = new CalendarDay(itemBefore.checkin_epoch * 1000L);
						showHeader = !itemBeforeDay.equals(currentDay);
					}
				}
				
				String dayHeader = null;
				if(showHeader) {
					dayHeader = RETimeFormatter.calendarDayHeaderToString(controller.getActivity(), RETimeFormatter.Moment.fromCalendar(currentDay.getCalendar()));
				}
				
				return dayHeader;
			}
			@Override
			protected boolean isLoaded(UnifiedAttendanceLog item) {
				return isLoadedLog(item);
			}
			protected boolean isLoadedLog(UnifiedAttendanceLog item) {
				return false;
			};
			
			// A row is selectable only when the page allows clicks and the adapter's own rule
			// agrees.
			@Override
		    protected boolean isSelectableItem(int position) {
		    	return isItemClickable() && super.isSelectableItem(position);
		    }
			
			// Fetches one page: a search draft under 3 characters is sent as null, the type comes
			// from the selected category or the custom filter, and only the custom filter supplies
			// a typeId. The response goes to loadRange with the same start and page size plus both
			// callbacks.
			@Override
			protected void loadPage(final int start, final int pageSize, final Runnable onSuccess, final Runnable onFailure) {
				
				String finalSearchText = searchText.length() < 3 ? null : searchText;
				
				UnifiedAttendanceLog.UnifiedAttendanceLogType type;
				Integer typeId = null;
				if (custom_filter == null) {
					type = UnifiedAttendanceLog.UnifiedAttendanceLogType.getById(selectedTypeId);
				} else {
					type = custom_filter.type;
					typeId = custom_filter.typeId;
				}
				
				controller.getApiManager().getUnifiedAttendanceLogs(
						type, typeId,
						finalSearchText, start, pageSize, new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
							@Override
							protected void requestResult(ResourcesListResource<UnifiedAttendanceLog> logs) {
								loadRange(start, pageSize, onSuccess, onFailure, logs);
							}
						}
				);
			}
			
			@Override
			protected int getItemId(UnifiedAttendanceLog item) {
				return getItemIdLog(item);
			}
			protected int getItemIdLog(UnifiedAttendanceLog logItem) {
				return 0;
			}
			
			@Override
			protected boolean isHeaderItem(UnifiedAttendanceLog item) {
				return isHeaderLog(item);
			}
			protected boolean isHeaderLog(UnifiedAttendanceLog logItem) {
				return false;
			}
			
			@Override
			protected View createEmptyView() {
				return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), getEmptyIconResId(), controller.getActivity().getString(getEmptyTextResId()), null, null);
			}
		};
		
		search_bar = new SearchComponent<Void>(controller.getActivity(), this, rootView) {
			@Override
			protected void search(String draft, final ResultCallback<List<Void>> sourcesCallback) {
				String oldSearchText = MyActivitiesPage.this.searchText;
				MyActivitiesPage.this.searchText = draft;
				
				if (oldSearchText.length() < 3 && draft.length() < 3) {
					sourcesCallback.result(null);
				} else {
					MyActivitiesPage.this.adapter.reload(new Runnable() {
						@Override
						public void run() {
							sourcesCallback.result(null);
						}
					});
				}
			}
			
			@Override
			protected void onResults(List<Void> searchResults) {
			}
		};
		
		// Sets the first hint, which is the page title until a category is picked.
		scheduleHintUpdate();
		
		// Lets the search bar react to list scrolling.
		listView.addOnScrollListener(search_bar.getAbsScrollListener());
		
		listView.setAdapter(adapter);
		
		if (isItemClickable()) {
			listView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
				@Override
				protected void onItemClickImpl(AdapterView<?> parent, View v, int position, long itemId, ActionCallback actionCallback) {
					
					// A row whose data has not been loaded can be null; taps on it are ignored.
					UnifiedAttendanceLog item = (UnifiedAttendanceLog) listView.getAdapter().getItem(position);
					
					if (item == null)
						return;
					
					// Compares the log's attendance_type with each type's resourcePath: campus
					// events open by the related object's id, user events and service providers by
					// its parent_id. Any other type opens nothing but still runs performDefault.
					if (item.attendance_type.equals(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath)) {
						openPage(new EventDetailPage(mainView, item.related_obj.id));
					} else if (item.attendance_type.equals(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.resourcePath)) {
						openPage(new CalendarAttendanceSummaryPage(mainView, item.related_obj.parent_id));
					} else if (item.attendance_type.equals(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.resourcePath)) {
						openPage(new ServiceAttendanceSummaryPage(mainView, item.related_obj.parent_id));
					}
					
					actionCallback.performDefault();
				}
			});
		}
		
		// When the page model is cleared, the list is rebuilt from scratch.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onCleared() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		adapter.clear();
		adapter.notifyDataSetChanged();
		adapter.refresh();
	}
	
	/**
	 * Fixed type and id sent to the API in place of the category selection; typeId is passed only
	 * through this class.
	 */
	public static final class TypeFilter {
		@NonNull final UnifiedAttendanceLogType type;
		final int typeId;
		
		public TypeFilter(@NonNull UnifiedAttendanceLogType type, int typeId) {
			this.type = type;
			this.typeId = typeId;
		}
	}
	
}
