/*
 * Represents one calendar date as year, month and day-of-month, built from raw fields, epoch
 * milliseconds or a GregorianCalendar. The month uses GregorianCalendar's numbering, where January
 * is 0, because both the calendar constructor and the lazy getters pass it straight through. The
 * start of the day and the start of the next day, as calendars and as milliseconds, are computed
 * on first request and cached. Equality and hashing depend only on the three date fields, so the
 * cached values never affect lookups.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.GregorianCalendar;

public final class CalendarDay {

    //---------------------------------------
    // ATTRIBUTES
    //---------------------------------------

    public final int year;
    /**
     * Same numbering as GregorianCalendar.MONTH, so 0 means January and 11 means December.
     */
    public final int month;
    public final int day;

    /**
     * Lazily filled caches, null until their getter runs once. Every value derives from year,
     * month and day, so recomputing one gives the same result.
     */
    @Nullable private GregorianCalendar calendar;
    @Nullable private Long calendarMillis;
    @Nullable private GregorianCalendar endCalendar;
    @Nullable private Long endMillis;

    //---------------------------------------
    // CONSTRUCTORS
    //---------------------------------------

    public CalendarDay(final int year, final int month, final int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public CalendarDay(final long millis) {
        // The millis are turned into a calendar by the helper, and only its year, month and day
        // are kept. The time of day is discarded.
        this(CommonUtils.calendarFromMillis(millis));
    }

    public CalendarDay(@NonNull final GregorianCalendar calendar) {
        this(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));
    }

    //---------------------------------------
    // GETTERS
    //---------------------------------------

    @NonNull private GregorianCalendar getEndCalendar() {
        if(endCalendar == null) {
            synchronized (this) {
                if(endCalendar == null) {
                    // Adding one to the day relies on GregorianCalendar rolling over out-of-range
                    // fields. For example, (2021, 0, 31) becomes February 1, so the end is
                    // midnight of the next day in the default time zone.
                    endCalendar = new GregorianCalendar(year, month, day + 1);
                }
            }
        }

        return endCalendar;
    }

    @NonNull public GregorianCalendar getCalendar() {
        if(calendar == null) {
            synchronized (this) {
                if(calendar == null) {
                    calendar = new GregorianCalendar(year, month, day);
                }
            }
        }

        return calendar;
    }

    public long getCalendarMillis() {
        if(calendarMillis == null) {
            // Start of the day in milliseconds. It is unsynchronized, but concurrent callers can
            // only store the same value.
            calendarMillis = getCalendar().getTimeInMillis();
        }

        return calendarMillis;
    }

    public long getEndMillis() {
        if(endMillis == null) {
            endMillis = getEndCalendar().getTimeInMillis();
        }

        // Exclusive end of the day. On a 23 or 25 hour day it differs from the start by that
        // length, not by a fixed 24 hours.
        return endMillis;
    }

    //---------------------------------------
    // LOGIC
    //---------------------------------------

    @Override public boolean equals(@Nullable final Object object) {
        if(object == null) {
            return false;
        }

        if(!(object instanceof CalendarDay)) {
            return false;
        }

        final CalendarDay other = (CalendarDay) object;
        // Two days built from different millis on the same date are equal.
        return year == other.year && month == other.month && day == other.day;
    }

    @Override public int hashCode() {
        return CalendarDay.class.hashCode() + ((Integer) year).hashCode() + ((Integer) month).hashCode() + ((Integer) day).hashCode();
    }
}
