/*
 * Extends the API bridge so that three get-requests pass through the service's API manager before
 * reaching the base bridge. Store announcements have their single callback wrapped directly.
 * Favorites and notifications take several callbacks: the base bridge gets one wrapped callback,
 * and when its result arrives it is forwarded to all of them. The service is kept only to reach
 * its API manager.
 */
package com.jalladex.controller.service.api;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

/**
 * Used as a wrapper for the api bridge in order to combine multiple requests.
 * Note: Requests are combined by using RequestBatchCallBack.
 */
public class BatchedSLMAPIBridge extends SLMAPIBridge {
  /**
   * The API manager is fetched from this service on every request rather than stored.
   */
  @NonNull private final REService service;

  public BatchedSLMAPIBridge(@NonNull REService service, SLMAPIBridgeProperties props, SLMAPICallBack baseCallback) {
    super(props, baseCallback);
    this.service = service;
  }

  @Override
  public void getStoreAnnouncements(Integer localTypeByAuthSources, int offset, int limit, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callBack) {
    super.getStoreAnnouncements(localTypeByAuthSources, offset, limit, service.getApiManager().wrapStoreAnnouncements(callBack));
  }

  @Override
  public void getUserFavorites(boolean logErrors, final GetRequestCallBack<ResourcesListResource<UserFavorite>>... callBacks) {
    // The base bridge receives a single anonymous callback, passed through wrapFavorites. When it
    // gets a result, it forwards that result to every callback in callBacks.
    super.getUserFavorites(logErrors, service.getApiManager().wrapFavorites(new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
      @Override
      protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserFavorite>> requestResult) {
        // The RequestBatchCallBack is built only once the result arrives, and it holds the varargs
        // array captured when the method was called.
        new RequestBatchCallBack<>(callBacks).requestCompleted(requestResult);
      }
    }));
  }

  @Override
  public void getUserNotifications(int userId, final GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... callBacks) {
    // Works like the favorites path: userId goes to the base bridge unchanged and only the
    // callback is replaced.
    super.getUserNotifications(userId, service.getApiManager().wrapNotifications(new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {
      @Override
      protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<UserNotification>> requestResult) {
        new RequestBatchCallBack<>(callBacks).requestCompleted(requestResult);
      }
    }));
  }
}
