/*
 * Builds the attendance summary for one store. loadSummary fetches the store for its name, then
 * the store's attended event logs, and passes them to the inherited buildSummary with an empty
 * service provider list. A null store or a null log response ends in a null result.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the store attendance summary of a given store (using its store ID), as well as the attended time spent.
 */
public class StoreAttendanceSummaryPage extends AttendanceSummaryDataPage {
	
	private final int storeId;
	
	public StoreAttendanceSummaryPage(@NonNull MainViewController mainView, int storeId) {
		super(mainView);
		this.storeId = storeId;
	}
	
	@Override
	protected void loadSummary(final ResultCallback<NonNullPair<String, List<Object>>> callback) {
		// The log request is made inside this callback so store.name is available when the summary
		// is built.
		controller.getApiManager().getStore(storeId, new GetRequestCallBack<Store>() {
				@Override
				protected void requestResult(final @Nullable Store store) {
					if (store == null) {
						callback.result(null);
						return;
					}
					
					controller.getApiManager().getAttendedEventsForStore(storeId, new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
						@Override
						protected void requestResult(final @Nullable ResourcesListResource<UnifiedAttendanceLog> eventLogsResponse) {
							if (eventLogsResponse == null) {
								callback.result(null);
								return;
							}
							
							// An empty provider list is passed, so only the store's event logs
							// feed the summary.
							callback.result(buildSummary(store.name, eventLogsResponse.resourcesList, new ArrayList<CampusServiceProvider>()));
						}});
				}});
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.STORE_ATTENDANCE_SUMMARY;
	}
	
}
