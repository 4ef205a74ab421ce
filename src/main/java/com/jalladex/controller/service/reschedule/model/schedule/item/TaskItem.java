/*
 * Schedule item for a device calendar task. It has no user calendar or course, and it is
 * identified by the task's id.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.calendar.CalendarEvent;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;

public class TaskItem extends ScheduledItem {

    @NonNull public final CalendarEvent task;

    public TaskItem(@NonNull final CalendarDay day, @NonNull final CalendarEvent event, final int startOffset, final int endOffset) {
        // Passing null for both calendar and course means getColor always falls back to the
        // branding color. Any nonzero allDay value marks the item all-day.
        super(day, null, null, event.allDay != 0L, startOffset, endOffset);
        task = event;
    }

    @Override public boolean isSameAs(final Item item) {
        // This compares ids only, and only against other task items.
        return item instanceof TaskItem && ((TaskItem)item).task.id == this.task.id;
    }

    @NonNull @Override public final String getTitle() { return task.title; }
    @Nullable @Override public final String getSubtitle() { return task.description; }
    /**
     * A task item never reports a location.
     */
    @Nullable @Override public String getLocation() { return null; }
}
