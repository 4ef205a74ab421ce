/*
 * Builds the attendance summary for one campus service. It fetches the service, then, depending on
 * two flags, requests store event logs and service provider logs at the same time. It waits for
 * both requests on a background thread and passes the collected lists, with the service name, to
 * the inherited buildSummary. A null service gives a null result, while a skipped or null log
 * request just leaves its list empty.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the service attendance summary of a given service (using its service ID), as well as the attended time spent.
 */
public class ServiceAttendanceSummaryPage extends AttendanceSummaryDataPage {
	
	private final int serviceId;
	
	public ServiceAttendanceSummaryPage(@NonNull MainViewController mainView, int serviceId) {
		super(mainView);
		this.serviceId = serviceId;
	}
	
	@Override
	protected void loadSummary(final ResultCallback<NonNullPair<String, List<Object>>> callback) {
		controller.getApiManager().getCampusService(serviceId, new GetRequestCallBack<CampusService>() {
				@Override
				protected void requestResult(final @Nullable CampusService serviceResponse) {
					if (serviceResponse == null) {
						callback.result(null);
						return;
					}
					
					// Filled by the request callbacks below and read only after the background
					// wait has finished for every started request.
					final List<UnifiedAttendanceLog> eventLogs = new ArrayList<>();
					final List<CampusServiceProvider> providerLogs = new ArrayList<>();
					
					GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> wait1;
					if (serviceResponse.has_event_attendance_log) {
						wait1 = new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>(){
							@Override
							protected void requestResult(final @Nullable ResourcesListResource<UnifiedAttendanceLog> eventLogsResponse) {
								if (eventLogsResponse != null) {
									eventLogs.addAll(eventLogsResponse.resourcesList);
								}
							}};
						// Event logs are looked up by the service's store_id, not by serviceId.
						controller.getApiManager().getAttendedEventsForStore(serviceResponse.store_id, wait1);
					}
					else {
						wait1 = null;
					}
					
					GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> wait2;
					if (serviceResponse.has_service_provider_attendance_log) {
						wait2 = new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>(){
							@Override
							protected void requestResult(final @Nullable ResourcesListResource<CampusServiceProvider> providerLogsResponse) {
								if (providerLogsResponse != null) {
									providerLogs.addAll(providerLogsResponse.resourcesList);
								}
							}};
						// Started without waiting for the event log request, so both requests can
						// be in flight at once.
						controller.getApiManager().getAttendedServiceProvidersByService(serviceId, wait2);
					}
					else {
						wait2 = null;
					}
					
					// Final copies of the callbacks, either of which may be null, for capture by
					// the background Runnable.
					final GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> wait1F = wait1;
					final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> wait2F = wait2;
					
					// The blocking waits run off the caller's thread; a null callback means that
					// request was never started, so its wait is skipped.
					controller.runInBackground(new Runnable() {public void run() {
						if (wait1F != null) {
							wait1F.waitForRequestCompletion();
						}
						
						if (wait2F != null) {
							wait2F.waitForRequestCompletion();
						}
						
						callback.result(buildSummary(serviceResponse.name, eventLogs, providerLogs));
					}});
				}});
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SERVICE_ATTENDANCE_SUMMARY;
	}
	
}
