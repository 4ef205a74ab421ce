/*
 * Adapts an Event to the RatingItem getters, reading its thumbnail, title, feedback label, rating
 * percent and feedback text directly from the event.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.utils.CommonUtils;

public final class EventRatingItem extends RatingItem<Event> {

    public EventRatingItem(@NonNull Event event) {
	super(event);
    }

    @Override
    public String getImageUrl() {
	return item.getThumbImageUrl();
    }

    @Override
    public String getTitle() {
	return item.title;
    }

    @Override
    public String getSubtitle() {
	// Events have no subtitle, so null is returned.
	return null;
    }

    @Override
    public String getFeedbackLabel() {
	return item.custom_basic_feedback_label;
    }

    @Override
    public Integer getUserRatingPercent() {
	return item.user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
	return item.user_feedback_text;
    }

    @Override
    public boolean shouldShowCommentHint() {
	// The generic comment hint is shown only when the event has no custom feedback label of its
	// own.
	return CommonUtils.isEmpty(item.custom_basic_feedback_label);
    }
}
