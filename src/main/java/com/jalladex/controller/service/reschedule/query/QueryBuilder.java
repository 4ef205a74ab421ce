package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.ResultCallback;

/**
 * T is the concrete builder returned by the setters, and C is the resource type delivered to the
 * callback.
 */
@SuppressWarnings("unchecked")
public class QueryBuilder<T extends QueryBuilder, C extends AbstractResource> {

    /**
     * Converts milliseconds to seconds; -1 is returned unchanged.
     */
    @Nullable
    static Long toSeconds(@Nullable Long millis){
        if(millis == null){
            return null;
        }

        // -1 is kept as is, because -1 / 1000 would give 0 and lose the marker.
        if(millis == -1){
            return -1L;
        }

        return millis/1000;
    }

    @Nullable
    public ResultCallback<C> callback;

    /**
     * Sets the result callback.
     *
     * @param callback the callback
     * @return query builder instance
     */
    public T setCallback(@Nullable ResultCallback<C> callback) {
        this.callback = callback;
        return (T)this;
    }
}
