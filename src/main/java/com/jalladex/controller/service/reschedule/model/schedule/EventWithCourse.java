/*
 * Pairs a user event with the calendar it belongs to and, optionally, an associated course.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class EventWithCourse {
    @NonNull public final UserCalendar calendar;
    @NonNull public final UserEvent event;
    /**
     * This field may be null, so callers must check it before reading course fields.
     */
    @Nullable public final SchoolCourse course;

    public EventWithCourse(
            @NonNull final UserCalendar calendar,
            @NonNull final UserEvent event,
            @Nullable final SchoolCourse course
    ) {
        this.calendar = calendar;
        this.event = event;
        this.course = course;
    }
}
