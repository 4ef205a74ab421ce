/*
 * Rating flow for a user-created event, identified by its id. Both fetching and submitting go
 * through the API manager and wrap the returned UserEvent in a UserEventRatingItem, and a null
 * response reaches the callback as null. The caller decides whether the rating is required, and
 * the rating code is 2.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;

public final class UserEventRatingAction extends RatingAction<UserEvent> {

    private final int userEventId;
    private final boolean ratingRequired;

    /**
     * The initial rating may be null, meaning there is none; it is stored by the base class.
     */
    public UserEventRatingAction(MainController controller, int userEventId, @Nullable Integer initialRating, boolean ratingRequired) {
	super(controller, initialRating);

	this.userEventId = userEventId;
	this.ratingRequired = ratingRequired;
    }

    @Override
    public AnalyticsContext getRatingType() {
	return AnalyticsContext.USER_EVENT_RATING;
    }

    @Override
    public void submitRating(int rating, String feedback, final ResultCallback<RatingItem<UserEvent>> callback) {
	controller.getApiManager().putUserEventRating(userEventId, rating, feedback, new PutRequestCallBack<UserEvent>() {
	    @Override
	    protected void requestResult(@Nullable UserEvent resultData) {
		if (resultData == null) {
		    // A failed submit gives the caller null rather than a stale item.
		    callback.result(null);
		} else {
		    callback.result(new UserEventRatingItem(resultData));
		}
	    }
	});
    }

    @Override
    public void fetchRating(final ResultCallback<RatingItem<UserEvent>> callback) {
	controller.getApiManager().getUserEvent(userEventId, new GetRequestCallBack<UserEvent>() {
	    @Override
	    protected void requestResult(@Nullable UserEvent resultData) {
		if (resultData == null) {
		    callback.result(null);
		} else {
		    callback.result(new UserEventRatingItem(resultData));
		}
	    }
	});
    }

    @Override
    public boolean isMatchingError(NotificationData notificationData) {
	// Matches only notifications of type 404 whose related object id equals this user event's id;
	// a null related id never matches.
	return (notificationData.type == 404
	    && notificationData.relatedObjId != null && notificationData.relatedObjId.intValue() == userEventId);
    }

    @Override
    public boolean isRatingRequired() {
	return ratingRequired;
    }

    @Override
    public int getRatingCode() {
	// Code 2 sets this type apart from event ratings (0) and service provider ratings (1).
	return 2;
    }
}
