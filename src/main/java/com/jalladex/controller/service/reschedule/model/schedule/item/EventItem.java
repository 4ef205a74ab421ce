/*
 * Schedule item for a user event on a day. Its title, subtitle and location are read straight from
 * the event, and it is identified by the event's id.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class EventItem extends ScheduledItem {

    @NonNull public final UserEvent event;

    public EventItem(@NonNull final CalendarDay day, @Nullable final UserCalendar calendar, @NonNull final UserEvent event, @Nullable final SchoolCourse course, final int startOffset, final int endOffset) {
        // The event's own all-day flag is passed on. ScheduledItem may still set all-day when the
        // offsets span the day.
        super(day, calendar, course, event.is_all_day, startOffset, endOffset);
        this.event = event;
    }

    @Override public boolean isSameAs(final Item item) {
        // CourseEventItem extends this class, so a course event item and a plain event item built
        // from the same event id count as the same.
        return item instanceof EventItem && ((EventItem)item).event.id == this.event.id;
    }

    @NonNull @Override public final String getTitle() { return event.title; }

    @Nullable @Override public final String getSubtitle() { return event.description; }

    @Nullable @Override public String getLocation() { return event.location; }
}
