/*
 * Base type for timed schedule items. It converts millisecond offsets from the day's start into
 * absolute times and into offsets clamped to the day. It also marks an item all-day when requested
 * or when it covers the whole day, and supplies a color from its calendar or from the app
 * branding.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public abstract class ScheduledItem extends Item {

    @Nullable private final UserCalendar calendar;
    @Nullable private final SchoolCourse course;

    private final int startOffset;
    private final int endOffset;
    private final long startMillis;
    private final long endMillis;
    private final boolean allDay;

    ScheduledItem(@NonNull final CalendarDay day, @Nullable final UserCalendar calendar, @Nullable final SchoolCourse course, final boolean allDay, final int startOffset, final int endOffset) {
        super(day);

        this.calendar = calendar;
        this.course = course;

        // The offsets are milliseconds relative to the start of this day.
        final long startOfDayMillis = day.getCalendarMillis();
        final long endOfDayMillis = day.getEndMillis();

        this.startMillis = startOfDayMillis + startOffset;
        // The absolute times keep the unclamped offsets, so an item running past midnight keeps
        // its real end here.
        this.endMillis = startOfDayMillis + endOffset;

        this.startOffset = Math.max(0, startOffset);
        // The offsets are clamped to the day. For example, offsets of -3,600,000 and 90,000,000 on
        // a 24 hour day give a start offset of 0 and an end offset of 86,400,000, while the
        // absolute times stay one hour before and 2,400,000 ms after the day.
        this.endOffset = (int) (Math.min(endOfDayMillis, this.endMillis) - startOfDayMillis);

        if(allDay) {
            this.allDay = true;
        } else {
            // Also all day when the item covers the whole day
            this.allDay = startMillis <= startOfDayMillis && endMillis >= endOfDayMillis;
        }
    }

    public abstract boolean isSameAs(Item item);

    @NonNull public abstract String getTitle();
    @Nullable public abstract String getSubtitle();
    @Nullable public abstract String getLocation();

    @ColorInt
    public final int getColor(@NonNull final Context context) {
        final Integer calendarColor = getCalendarColor();

        if(calendarColor == null) {
            // An item with no calendar, such as a task, falls back to the branding color.
            return AppBranding.getBrandingColor(context);
        } else {
            return calendarColor;
        }
    }

    @ColorInt
    @Nullable public final Integer getCalendarColor() {
        if(calendar == null) {
            return null;
        } else {
            // The color comes from the calendar's color value through UiUtils.
            return UiUtils.parseColor(calendar.color);
        }
    }

    @Nullable public UserCalendar getCalendar() { return calendar; }
    @Nullable public SchoolCourse getCourse() { return course; }
    public final long getStartMillis() { return startMillis; }
    public final long getEndMillis() { return endMillis; }
    public final int getStartOffset() { return startOffset; }
    public final int getEndOffset() { return endOffset; }
    public final boolean isAllDay() { return allDay; }
}
