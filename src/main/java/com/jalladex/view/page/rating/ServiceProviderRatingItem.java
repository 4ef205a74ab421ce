/*
 * Adapts a CampusServiceProvider to the RatingItem getters. The rating percent and feedback text
 * come from the provider's oldest unrated verified check-in, not from the provider itself, and
 * fixed defaults are used when there is none.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.CommonUtils;

public final class ServiceProviderRatingItem extends RatingItem<CampusServiceProvider> {

    public ServiceProviderRatingItem(@NonNull CampusServiceProvider provider) {
        super(provider);
    }

    @Override
    public String getImageUrl() {
        // Uses the provider's own image, or the campus service logo when that URL is empty.
        return CommonUtils.isEmpty(item.img_url) ? item.campus_service_logo_url : item.img_url;
    }

    @Override
    public String getTitle() {
        return item.campus_service_name;
    }

    @Override
    public String getSubtitle() {
        return item.provider_name;
    }

    @Override
    public String getFeedbackLabel() {
        return item.custom_basic_feedback_label;
    }

    @Override
    public Integer getUserRatingPercent() {
        UserVerifiedCheckin checkin = item.getOldestUnratedUserVerifiedCheckin();
        // Gives -1 when there is no unrated check-in; isPositiveRating treats that as not
        // positive.
        return checkin == null ? -1 : checkin.user_rating_percent;
    }

    @Override
    public String getUserFeedbackText() {
        UserVerifiedCheckin checkin = item.getOldestUnratedUserVerifiedCheckin();
        // Gives an empty string rather than null when there is no unrated check-in.
        return checkin == null ? "" : checkin.user_feedback_text;
    }

    @Override
    public boolean shouldShowCommentHint() {
        // The generic comment hint is shown only when no custom feedback label is set.
        return CommonUtils.isEmpty(item.custom_basic_feedback_label);
    }
}
