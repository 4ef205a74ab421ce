/*
 * Base type for anything shown on a schedule day, together with the sort order used for such
 * lists. The comparator ranks markers first, then all-day items, then course events. It next
 * compares start and then end offsets when neither item is all-day, and finally compares titles.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.utils.CommonUtils;

import java.util.Comparator;

public abstract class Item {

    //---------------------------------------
    // STATIC ATTRIBUTES
    //---------------------------------------

    @NonNull public static final Comparator<Item> ORDER = new Comparator<Item>() {
        @Override public int compare(final Item lhs, final Item rhs) {
            // A null item sorts before any non-null item.
            if(lhs == rhs) {
                return 0;
            } else if(lhs == null) {
                return -1;
            } else if(rhs == null) {
                return 1;
            }

            final boolean lhsSchedule = lhs instanceof ScheduledItem;
            final boolean rhsSchedule = rhs instanceof ScheduledItem;

            // Markers to top
            if(!lhsSchedule && rhsSchedule) {
                return -1;
            } else if(lhsSchedule && !rhsSchedule) {
                return 1;
            } else if(!lhsSchedule) {
                // Two markers compare as equal, so their relative order depends on the sort's
                // stability.
                return 0;
            }

            final ScheduledItem sLhs = (ScheduledItem) lhs;
            final ScheduledItem sRhs = (ScheduledItem) rhs;

            final boolean lhsAllDay = sLhs.isAllDay();
            final boolean rhsAllDay = sRhs.isAllDay();

            // All day to top
            if(lhsAllDay && !rhsAllDay) {
                return -1;
            } else if(!lhsAllDay && rhsAllDay) {
                return 1;
            }
            // Past the previous check, both items are all-day or neither is. This flag is true
            // only in the first case.
            final boolean allDay = lhsAllDay && rhsAllDay;

            final boolean lhsCourse = sLhs instanceof CourseEventItem;
            final boolean rhsCourse = sRhs instanceof CourseEventItem;

            // Course events to top
            if(lhsCourse && !rhsCourse) {
                return -1;
            } else if(!lhsCourse && rhsCourse) {
                return 1;
            }

            // All-day items skip the time comparison. For two timed items starting at 3,600,000
            // ms, the one with the smaller end offset comes first, and equal ends fall through to
            // the title comparison.
            if(!allDay) {
                final int startComparison = Integer.valueOf(sLhs.getStartOffset()).compareTo(sRhs.getStartOffset());
                if(startComparison != 0) {
                    return startComparison;
                }

                final int endComparison = Integer.valueOf(sLhs.getEndOffset()).compareTo(sRhs.getEndOffset());
                if(endComparison != 0) {
                    return endComparison;
                }
            }

            // This tie-break runs last for items in the same rank and time slot.
            return CommonUtils.compareStrings(sLhs.getTitle(), sRhs.getTitle());
        }
    };

    //---------------------------------------
    // ATTRIBUTES
    //---------------------------------------

    @NonNull public final CalendarDay day;

    //---------------------------------------
    // CONSTRUCTORS
    //---------------------------------------

    Item(@NonNull final CalendarDay day) {
        super();
        this.day = day;
    }
}
