/*
 * Rating flow for one event, identified by its id. Both fetching and submitting go through the API
 * manager and wrap the returned Event in an EventRatingItem, and a null response reaches the
 * callback as null. The caller decides whether the rating is required, and the rating code is 0.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;

public final class EventRatingAction extends RatingAction<Event> {

    private final int eventId;
    private final boolean ratingRequired;

    /**
     * The initial rating may be null, meaning there is none; it is stored by the base class.
     */
    public EventRatingAction(MainController controller, int eventId, @Nullable Integer initialRating, boolean ratingRequired) {
	super(controller, initialRating);

	this.eventId = eventId;
	this.ratingRequired = ratingRequired;
    }

    @Override
    public AnalyticsContext getRatingType() {
	return AnalyticsContext.EVENT_RATING;
    }

    @Override
    public void submitRating(int rating, String feedback, final ResultCallback<RatingItem<Event>> callback) {
	controller.getApiManager().putEventRating(eventId, rating, feedback, new PutRequestCallBack<Event>() {
	    @Override
	    protected void requestResult(@Nullable Event resultData) {
		if (resultData == null) {
		    callback.result(null);
		} else {
		    callback.result(new EventRatingItem(resultData));
		}
	    }
	});
    }

    @Override
    public void fetchRating(final ResultCallback<RatingItem<Event>> callback) {
	controller.getApiManager().getEvent(eventId, new GetRequestCallBack<Event>() {
	    @Override
	    protected void requestResult(@Nullable Event resultData) {
		if (resultData == null) {
		    callback.result(null);
		} else {
		    callback.result(new EventRatingItem(resultData));
		}
	    }
	});
    }

    @Override
    public boolean isMatchingError(NotificationData notificationData) {
	// Matches only notifications of type 403 whose related object id equals this event's id; a
	// null related id never matches.
	return (notificationData.type == 403
	    && notificationData.relatedObjId != null && notificationData.relatedObjId.intValue() == eventId);
    }

    @Override
    public boolean isRatingRequired() {
	return ratingRequired;
    }

    @Override
    public int getRatingCode() {
	// Each rating action has its own code: 0 for events, 1 for service providers and 2 for user
	// events.
	return 0;
    }

}
