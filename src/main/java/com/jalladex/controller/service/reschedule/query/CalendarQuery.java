/*
 * Calendar query whose id and name are fixed at construction. The name is stored once through the
 * superclass, and the overriding setName discards any later value. As a result, getName returns
 * the name given to the constructor.
 */
package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Query object for calendars with a fixed name.
 */
public final class CalendarQuery extends ResourceQueryBuilder {

    public final int calendarId;


    public CalendarQuery(int calendarId, @NonNull String name) {
        this.calendarId = calendarId;
        // The call must go to super, since the overridden setName would drop the value.
        super.setName(name);
    }

    @NonNull
    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    @Deprecated
    public ResourceQueryBuilder setName(@Nullable String name) {
        return ignoreName(name);
    }

    @Deprecated
    public CalendarQuery ignoreName(@Nullable String name){
        return this;
    }
}
