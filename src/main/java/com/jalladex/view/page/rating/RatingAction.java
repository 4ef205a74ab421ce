/*
 * Base for the per-type rating flows. Each subclass fetches and submits a rating for one kind of
 * object and returns a RatingItem through a ResultCallback, matches error notifications about its
 * own object, and reports a rating code that identifies its type. The controller and the optional
 * initial rating are held here.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.utils.ResultCallback;

public abstract class RatingAction<T> {

    /**
     * Null means no rating has been given yet.
     */
    @Nullable
    private final Integer initialRating;
    @NonNull
    final MainController controller;

    /**
     * The package-private constructor limits subclasses to this package.
     */
    RatingAction(@NonNull MainController controller, @Nullable Integer initialRating) {
	this.controller = controller;
	this.initialRating = initialRating;
    }

    public abstract AnalyticsContext getRatingType();

    public abstract void submitRating(int rating, String feedback, ResultCallback<RatingItem<T>> callback);

    public abstract void fetchRating(ResultCallback<RatingItem<T>> callback);

    public final boolean isPositiveRating(int rating) {
	// Only values above zero count as positive; 0 and negative values, such as the -1 a service
	// provider item reports without a checkin, do not.
	return rating > 0;
    }

    public abstract boolean isMatchingError(NotificationData notificationData);

    public abstract boolean isRatingRequired();

    public abstract int getRatingCode();

    @Nullable
    public Integer getInitialRating() {
        return initialRating;
    }
}
