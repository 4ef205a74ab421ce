/*
 * Groups a reviewer-account check with config loaders and callback wrappers. The account check
 * reads the current user from the service's error handler and compares the email with a fixed
 * address. Both config loaders return false without calling their callback. All three wrap methods
 * return the callback they are given, null included.
 */
package com.jalladex.controller.service.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;

/**
 * Used as a wrapper for the api bridge to apply certain actions before sending a request to the web service.
 */
public class ReviewerRequestFilter {
  @NonNull private final REService service;

  public ReviewerRequestFilter(@NonNull REService service, @NonNull SLMAPIBridge apiBridge) {
    this.service = service;
  }

  /**
   * Returns false when getCurrentUser() returns null; otherwise compares the user's email through
   * CommonUtils.equalsNullSafe.
   */
  public boolean isReviewerAccount() {
    User user = service.getErrorHandler().getCurrentUser();
    return user != null &&
           CommonUtils.equalsNullSafe(user.email, "reviewer@company.example");
  }

  /**
   * Returns false for any orgId without touching callBack, so a caller waiting on the callback
   * must handle the false result itself.
   */
  public boolean tryLoadConfigFor(int orgId, @NonNull final GetRequestCallBack<AppConfiguration> callBack) {
    return false;
  }

  public boolean tryLoadConfig(@NonNull final GetRequestCallBack<AppConfiguration> callBack) {
    return false;
  }

  @Nullable
  GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> wrapNotifications(@Nullable GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> callBack) {
    return callBack;
  }

  @Nullable
  GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> wrapStoreAnnouncements(@Nullable GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callBack) {
    return callBack;
  }

  @Nullable
  GetRequestCallBack<ResourcesListResource<UserFavorite>> wrapFavorites(@Nullable GetRequestCallBack<ResourcesListResource<UserFavorite>> callBack) {
    return callBack;
  }
}
