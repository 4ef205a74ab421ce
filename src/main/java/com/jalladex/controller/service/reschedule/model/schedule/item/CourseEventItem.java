/*
 * Schedule item for an event tied to a course, placed at a single point in the day. Its location
 * shows the course code, and its calendar is treated as non-null.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class CourseEventItem extends EventItem {

    public CourseEventItem(@NonNull final CalendarDay day, @NonNull final UserCalendar calendar, @NonNull final UserEvent event, @Nullable final SchoolCourse course, final int dayOffset) {
        // Both offsets are the same, so the item has zero length. ScheduledItem still flags it as
        // all-day only when the event says so or when the offset lies outside the day.
        super(day, calendar, event, course, dayOffset, dayOffset);
    }

    @Nullable @Override public String getLocation() {
        final SchoolCourse course = getCourse();
        if(course == null) {
            return null;
        }
        // The course code is returned instead of the event's own location.
        return course.course_code;
    }

    @Override @NonNull public UserCalendar getCalendar() {
        // This only narrows the nullability. The constructor already requires a non-null calendar.
        return super.getCalendar();
    }
}
