/*
 * Event query whose type, title, start and end are fixed in the constructor. The overriding
 * setName, setStart and setEnd route to ignore methods that return the query unchanged, so later
 * calls keep the original values. getStart and getEnd are never null and give seconds converted
 * from the milliseconds passed in.
 */
package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Query object for events/todos with a fixed title, start and end.
 */
public final class EventQuery extends EventQueryBuilder{
    private final int eventType;

    public EventQuery(int eventType, @NonNull String title, long start, long end) {
        this.eventType = eventType;

        // The calls go to super so the values are stored; the overrides below would discard them.
        super.setName(title);
        super.setStart(start);
        super.setEnd(end);
    }

    @NonNull
    @Override
    public Long getStart() {
        return super.getStart();
    }

    @Override
    @Deprecated
    public EventQueryBuilder setName(@Nullable String name) {
        return ignoreTitle(name);
    }

    @NonNull
    @Override
    public Long getEnd() {
        return super.getEnd();
    }

    @Override
    @Deprecated
    public EventQueryBuilder setStart(@Nullable Long value) {
        return ignoreStart(value);
    }

    @Override
    @Deprecated
    public EventQueryBuilder setEnd(@Nullable Long value) {
        return ignoreEnd(value);
    }

    /**
     * Returns the event type; todos map to 8 when a priority is set and to 13 otherwise.
     *
     * @return effective event type
     */
    public int getEffectiveType(){
        if(UserEvent.UserEventType.isTodo(eventType)){
            if(priority != null && priority != 0){
                return 8;
            }

            return 13;
        }

        return eventType;
    }

    @Deprecated
    public EventQuery ignoreTitle(@Nullable String title){
        return this;
    }

    @Deprecated
    public EventQuery ignoreStart(@Nullable Long start){
        return this;
    }
    @Deprecated
    public EventQuery ignoreEnd(@Nullable Long end){
        return this;
    }
}
