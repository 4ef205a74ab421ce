/*
 * Selects user events by up to three criteria: a calendar id, a set of allowed type codes, and
 * whether the event ends after the current time. A criterion left null accepts every event, so
 * only configured checks narrow the result. The chained setters configure the filter before the
 * inherited findFirst or filterAll run it.
 */
package com.jalladex.controller.service.reschedule.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class EventFilter extends ResourceFilter<UserEvent>{

    @Nullable
    private Integer calendarId = null;
    @Nullable
    private Boolean upcomingOnly = null;
    @Nullable
    private int[] types;

    private boolean matchesCalendar(@NonNull final UserEvent event){
        if(calendarId == null){
            return true;
        }

        return event.calendar_id == calendarId;
    }

    private boolean matchesType(@NonNull final UserEvent event){
        if(types == null){
            return true;
        }

        // Linear scan of the allowed codes; an empty array rejects every event, while null accepts
        // all.
        for(int type: types){
            if(type == event.type){
                return true;
            }
        }

        return false;
    }

    private boolean matchesUpcoming(@NonNull final UserEvent event){
        if(upcomingOnly == null || !upcomingOnly){
            return true;
        }

        // Compared against the clock on each call, so the same event can pass now and fail later,
        // and an event ending exactly now is excluded.
        return event.getEndTimeEpochMillis() > System.currentTimeMillis();
    }

    public EventFilter setUpcomingOnly(@Nullable Boolean upcomingOnly) {
        this.upcomingOnly = upcomingOnly;
        return this;
    }

    /**
     * Keeps the varargs array reference; calling setTypes() with no arguments stores an empty
     * array, which matches nothing.
     */
    public EventFilter setTypes(@Nullable int... types) {
        this.types = types;
        return this;
    }

    @Override
    protected boolean matches(@NonNull UserEvent item) {
        return matchesCalendar(item) && matchesType(item) && matchesUpcoming(item);
    }
}
