/*
 * Rating flow for a campus service provider, where each rating belongs to a verified check-in.
 * Submitting rates the provider's oldest unrated check-in through the API manager, while fetching
 * makes no request and wraps the provider already held. The initial rating comes from the check-in
 * passed to the constructor. The rating is never required, and the rating code is 1.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.ResultCallback;

public final class ServiceProviderRatingAction extends RatingAction<CampusServiceProvider> {

    private final CampusServiceProvider provider;

    public ServiceProviderRatingAction(@NonNull MainController controller, @NonNull CampusServiceProvider provider, @NonNull UserVerifiedCheckin checkin) {
	// The initial rating is taken from the check-in given here, which need not be the oldest
	// unrated one that submitRating later rates.
	super(controller, checkin.user_rating_percent);
	this.provider = provider;
    }

    @Override
    public AnalyticsContext getRatingType() {
	return AnalyticsContext.SERVICE_PROVIDER_RATING;
    }

    @Override
    public void submitRating(int rating, String feedback, final ResultCallback<RatingItem<CampusServiceProvider>> callback) {
	// The check-in to rate is looked up when the rating is submitted, not when the action is
	// built.
	final UserVerifiedCheckin checkin = provider.getOldestUnratedUserVerifiedCheckin();
	if (checkin == null) {
	    // With no unrated check-in there is nothing to send, so the callback gets the current
	    // provider right away.
	    callback.result(new ServiceProviderRatingItem(provider));
	} else {
	    controller.getApiManager().putServiceProviderRating(provider.id, checkin.verified_checkin_id, rating, feedback, new PutRequestCallBack<CampusServiceProvider>() {
		@Override
		protected void requestResult(@Nullable CampusServiceProvider resultData, int code, String message) {
		    if (resultData == null) {
			// code -1 yields no item; any other failure falls back to the locally known provider
			callback.result(code == -1 ? null : new ServiceProviderRatingItem(provider));
		    } else {
			// On success the item wraps the provider returned by the server.
			callback.result(new ServiceProviderRatingItem(resultData));
		    }
		}
	    });
	}
    }

    @Override
    public void fetchRating(final ResultCallback<RatingItem<CampusServiceProvider>> callback) {
	// Answers at once with the provider held in memory; no request is made.
	callback.result(new ServiceProviderRatingItem(provider));
    }

    @Override
    public boolean isMatchingError(NotificationData notificationData) {
	// Matches only notifications of type 601 whose related object id equals this provider's id.
	return (notificationData.type == 601
	    && notificationData.relatedObjId != null && notificationData.relatedObjId.intValue() == provider.id);
    }

    @Override
    public boolean isRatingRequired() {
	return false;
    }

    @Override
    public int getRatingCode() {
	return 1;
    }

}
