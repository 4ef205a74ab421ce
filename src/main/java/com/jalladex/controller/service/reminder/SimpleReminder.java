/*
 * A one-time reminder whose fixed start time ReminderManager uses directly as the alarm time; its
 * recurrence info is an empty string, which parseTimeRanges reads back as no ranges.
 */
package com.jalladex.controller.service.reminder;

public class SimpleReminder extends Reminder {

    private final long startTime;

    public SimpleReminder(int id, int type, String title, String message, long startTime, long initialAlertTime) {
        super(id, type, title, message, initialAlertTime);
        this.startTime = startTime;
    }

    @Override
    public boolean isRecurring() {
        return false;
    }

    @Override
    public String getRecurringTimeInfo() {
        return "";
    }

    @Override
    public long getStartTime() {
        return startTime;
    }
}
