/*
 * Calendar query keyed by a fixed calendar id, adding an includeHidden flag that stays null,
 * meaning unset, until setIncludeHidden is called. Name, times and color come from
 * ResourceQueryBuilder.
 */
package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.Nullable;

/**
 * Query object for calendars with an optional flag.
 */
public final class CalendarFlagQuery extends ResourceQueryBuilder<CalendarFlagQuery>{
    public final int calendarId;


    @Nullable
    public Boolean includeHidden;

    public CalendarFlagQuery(int calendarId) {
        this.calendarId = calendarId;
        this.includeHidden = null;
    }

    public CalendarFlagQuery setIncludeHidden(@Nullable Boolean value) {
        this.includeHidden = value;
        return this;
    }
}
