/*
 * Shows a single campus service by reusing the store page, turning the service into a Store the
 * parent can display. The service is fetched by id, then, if it links to a store, the store is
 * fetched too. Every path ends with one callback carrying the Store, the CampusService and an
 * error code.
 */
package com.jalladex.view.page.directory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.deals.StorePage;

public class CampusServicePage extends StorePage {
	private final int serviceId;
	private final CampusService service;
	
	public CampusServicePage(MainViewController mainView, int serviceId) {
		// The store id given to the parent is 0; this page finds its data through serviceId in the
		// loadStore override.
		super(mainView, 0);
		this.serviceId = serviceId;
		service = null;
	}
	
	@NonNull
	private Store toStore(@Nullable Store store, @NonNull CampusService service) {
		// A fetched store keeps its own id; without one the service id is used.
		int id = ((store == null) ? service.id : store.id);
		if (store == null) {
			// Without a fetched store, a new Store is built from the service's own fields and
			// flagged as a service.
			return new Store(id, true, service.name, service.description, service.logo_url, service.has_event_attendance_log, service.latitude, service.longitude, service.location, service.room_info, service.address, service.phone, service.website, service.email);
		} else {
			// The fetched Store object itself is flagged as a service and returned, not a copy.
			Store store2 = store;
			store2.isService = true;
			return store2;
		}
	}
	
	private void loadStore(@NonNull final CampusService service, @NonNull final NonNullResultCallback<Triple<Store, CampusService, Integer>> callback) {
		// Only a positive store_id means a linked store is fetched; otherwise the result is built
		// at once from the service, with a null error code.
		if (service.store_id > 0) {
			GetRequestCallBack getRequestCallBack = new GetRequestCallBack() {
				@Override
				protected void requestResult(@Nullable Object result, int errorCode, String serverErrorMessage2) {
					onStoreLoaded((Store)result, errorCode, serverErrorMessage2);
				}
				
				protected void onStoreLoaded(@Nullable Store store, int errorCode, String serverErrorMessage2) {
					// A failed store request passes a null store, which toStore turns into a store
					// built from the service, while the request's error code still goes along.
					callback.result(new Triple<>(toStore(store, service), service, errorCode));
				}
			};
			controller.getApiManager().getStore(service.store_id, getRequestCallBack);
		} else {
			callback.result(new Triple<>(toStore(null, service), service, null));
		}
	}
	
	@SuppressWarnings("null")
	@Override
	protected void loadStore(@SuppressWarnings("null") @NonNull final NonNullResultCallback<Triple<Store, CampusService, Integer>> callback) {
		if (service == null) {
			GetRequestCallBack getRequestCallBack = new GetRequestCallBack() {
				@Override
				protected void requestResult(@Nullable Object result, int errorCode, String serverErrorMessage2) {
					onServiceLoaded((CampusService)result, errorCode, serverErrorMessage2);
				}
				
				@SuppressWarnings("null")
				protected void onServiceLoaded(@Nullable CampusService service, int errorCode, String serverErrorMessage2) {
					if (service == null) {
						// When the service cannot be loaded the callback gets null Store and
						// service with the request's error code.
						callback.result(new Triple<Store, CampusService, Integer>(null, null, errorCode));
					} else {
						loadStore(service, callback);
					}
				}
			};
			controller.getApiManager().getCampusService(serviceId, getRequestCallBack);
		} else {
			loadStore(service, callback);
		}
	}
	
	@Override
	protected @Nullable Integer getLogEventPageViewedExtraId() {
		// The service id, not the parent's store id of 0, is logged as the page-view extra.
		return serviceId;
	}

}
