/*
 * Common base for stored reminders. The id and type, together with the user, form the database
 * key, and the title and message are shown in the notification. Subclasses say whether they recur
 * and supply their start time or their serialized ranges.
 */
package com.jalladex.controller.service.reminder;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public abstract class Reminder {

    /**
     * Package-private so ReminderManager can build row keys, alarm request codes and intent extras
     * from id and type.
     */
    final int                                 		id;
    final int                                 		type;
    public final String                       		title;
    public final String                       		message;

    private final long                              initialAlertTime;

    Reminder(int id, int type, String title, String message, long initialAlertTime) {
        this.id                 = id;
        this.type               = type;
        this.title              = title;
        this.message            = message;
        this.initialAlertTime   = initialAlertTime;
    }

    // Maps a user event type to the reminder type used for notifications
    private static int getCategory(int type) {
        if (UserEvent.UserEventType.isTodo(type))
            return 2;
        else if (type == 12 || type == 36)
            return 3;
        else if (type == 3)
            return 4;
        else
            return 1;
    }

    public static int getCategory(@NonNull UserEvent userEvent) {
        return getCategory(userEvent.type);
    }

    public abstract boolean isRecurring();

    public abstract String getRecurringTimeInfo();

    public abstract long getStartTime();

    long getInitialAlertTime() {
        return initialAlertTime;
    }

}
