/*
 * A reminder that fires on weekly time ranges instead of at one fixed time. Each range is a quad
 * whose first value is a day code and whose other three values ReminderManager scales by 1000. The
 * ranges are turned into a string for the database column and the alarm intent extras, and are
 * parsed back when reminders are loaded or an alarm fires.
 */
package com.jalladex.controller.service.reminder;

import com.jalladex.utils.tuple.NonNullQuad;

import java.util.ArrayList;
import java.util.List;

public class RecurringReminder extends Reminder {

    /**
     * Stored as passed in; ReminderManager.getNextAlarmTime reads it directly.
     */
    public final List<NonNullQuad<Integer, Long, Long, Long>> timeRanges;

    public RecurringReminder(int id, int type, String title, String message, long initialAlertTime, List<NonNullQuad<Integer, Long, Long, Long>> timeRanges) {
        super(id, type, title, message, initialAlertTime);
        this.timeRanges = timeRanges;
    }

    // Ranges are written as "first,second,third,fourth" and separated by '|'
    private static String serializeTimeRanges(List<NonNullQuad<Integer, Long, Long, Long>> timeRanges) {
        // For [(1,10,20,30),(2,5,6,7)] this yields "1,10,20,30|2,5,6,7", and an empty list gives
        // an empty string.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (NonNullQuad<Integer, Long, Long, Long> quad: timeRanges) {
            if (first)
                first = false;
            else
                sb.append("|");
            sb.append(quad.getFirst())
                    .append(",")
                    .append(quad.getSecond())
                    .append(",")
                    .append(quad.getThird())
                    .append(",")
                    .append(quad.getFourth());
        }
        return sb.toString();
    }

    public static List<NonNullQuad<Integer, Long, Long, Long>> parseTimeRanges(String timeRanges) {
        List<NonNullQuad<Integer, Long, Long, Long>> ret = new ArrayList<>();
        // Null or empty input gives an empty list, which matches what serializeTimeRanges writes
        // for no ranges.
        if (timeRanges == null || "".equals(timeRanges))
            return ret;
        
        // The bar is escaped because split takes a regex; an entry with fewer than four parts or a
        // non-number throws.
        for (String quad: timeRanges.split("\\|")) {
            String[] parts = quad.split(",");
            ret.add(new NonNullQuad<>(
                    Integer.parseInt(parts[0]), 
                    Long.parseLong(parts[1]),
                    Long.parseLong(parts[2]),
                    Long.parseLong(parts[3])));
        }
        return ret;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }

    @Override
    public String getRecurringTimeInfo() {
        return serializeTimeRanges(timeRanges);
    }

    @Override
    public long getStartTime() {
        // Recurring reminders have no fixed start, so this 0 is what lands in the startTime
        // column.
        return 0;
    }
}
