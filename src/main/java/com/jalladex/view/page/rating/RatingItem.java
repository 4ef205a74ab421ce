/*
 * Wraps one item of type T and declares what subclasses derive from it for display: image URL,
 * title, subtitle, feedback label and text, user rating percent and whether to show a comment
 * hint.
 */
package com.jalladex.view.page.rating;

import androidx.annotation.NonNull;

public abstract class RatingItem<T> {

    @NonNull
    final T item;

    RatingItem(@NonNull T item) {
	this.item = item;
    }

    @NonNull
    public T getItem() {
	return item;
    }

    public abstract String getImageUrl();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getFeedbackLabel();

    public abstract Integer getUserRatingPercent();

    public abstract String getUserFeedbackText();

    public abstract boolean shouldShowCommentHint();
}
