/*
 * Holds a single starting CalendarDay as an immutable value.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;

public final class DayWrapper {

    @NonNull public final CalendarDay startDay;

    public DayWrapper(@NonNull final CalendarDay startDay) {
        this.startDay = startDay;
    }
}
