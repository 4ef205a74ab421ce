/*
 * An immutable value describing one analytics event: the context it came from, the action, an
 * optional target context and an optional extra integer. The context and action are held as
 * IntSource and IntProvider objects, not as plain ints.
 */
package com.jalladex.controller.service.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.jalladex.utils.cache.resolve.value.model.IntSource;

public class AnalyticsEvent {

    @NonNull public final IntSource fromContext;
    @NonNull public final IntProvider action;
    /**
     * Null when the event has no target context.
     */
    @Nullable public final IntSource toContext;
    @Nullable public final Integer extraInt;

    public AnalyticsEvent(@NonNull final IntSource fromContext, @NonNull final IntProvider action, @Nullable final IntSource toContext, @Nullable final Integer extraInt) {
        this.fromContext = fromContext;
        this.action = action;
        this.toContext = toContext;
        this.extraInt = extraInt;
    }
}
