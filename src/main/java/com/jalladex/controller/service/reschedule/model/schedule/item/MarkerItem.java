/*
 * Non-scheduled placeholder item for a day. The comparator always sorts it ahead of scheduled
 * items.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;

public final class MarkerItem extends Item {

    public MarkerItem(@NonNull final CalendarDay day) {
        super(day);
    }
}
