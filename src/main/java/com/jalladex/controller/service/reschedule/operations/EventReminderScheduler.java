/*
 * Rebuilds the device alarm reminders for the user's events whenever the reschedule context starts
 * a pass. The listener only posts work onto the context's operations queue. There, rescheduleAll
 * clears every alarm and then walks the model's events, and scheduleEvent adds a recurring or
 * one-time reminder for each event with an alert. register must be called before any rebuild
 * happens, and unregister detaches the same listener instance.
 */
package com.jalladex.controller.service.reschedule.operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.reminder.RecurringReminder;
import com.jalladex.controller.service.reminder.Reminder;
import com.jalladex.controller.service.reminder.SimpleReminder;
import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.listener.RescheduleListener;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.List;

public class EventReminderScheduler extends RescheduleOperation {

    /**
     * onStart does no alarm work itself; it posts rescheduleAll, so dispatcher calls always run on
     * the operations queue and not on the thread that fires the listener.
     */
    @NonNull
    private final RescheduleListener refreshListener = new NoOpRescheduleListener() {
        @Override
        public void onStart() {
            postReschedule();
        }
    };

    public EventReminderScheduler(@NonNull final RescheduleContext context) {
        super(context);
    }

    /**
     * A null entry in the model's list is skipped. An alert_time of -1 means the event has no
     * alert, so any alarm already stored under the same category and item id is cancelled.
     * Otherwise alert_time is taken as seconds and converted to milliseconds with a long multiply,
     * so large offsets do not overflow int.
     */
    private void scheduleEvent(@NonNull REService service, @Nullable UserEvent e) {
        if (e == null) return;

        long startTime = e.getStartTimeEpochMillis();
        boolean hasAlarm = e.alert_time != -1;
        // Events of type 3 are identified by their extra id.
        int itemId = e.type == 3 ?
                e.extra_id :
                e.id;
        int category = Reminder.getCategory(e);

        if (hasAlarm) {
            if (e.is_recurring) {
                service.getAlarmEventDispatcher().addReminder(new RecurringReminder(
                        itemId,
                        category,
                        AppFlags.getAppName(service),
                        e.title,
                        ((long) e.alert_time) * 1000,
                        RecurringTimeInformation.recurringTimeInformationListToQuadrupletList(e, e.recurring_time_info, e.alert_time))
                );
            } else {
                // The one-time alarm fires alert_time seconds before the start: a start of
                // 36,000,000 ms with alert_time 900 gives a trigger time of 35,100,000 ms.
                service.getAlarmEventDispatcher().addReminder(new SimpleReminder(
                        itemId,
                        category,
                        AppFlags.getAppName(service),
                        e.title,
                        startTime - ((long) e.alert_time * 1000),
                        (long) e.alert_time * 1000)
                );
            }
        } else {
            service.getAlarmEventDispatcher().cancelAlarm(category, itemId);
        }
    }

    private void postReschedule() {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                rescheduleAll();
            }
        });
    }

    private void rescheduleAll() {
        REService service = context.getService();
        // Cancelling everything first drops alarms for events no longer in the model, since only
        // the events still in the list are scheduled again below.
        service.getAlarmEventDispatcher().cancelAll();

        RescheduleResult model = context.getModel();
        List<UserEvent> allEvents = model.getEvents();

        for (final UserEvent en : allEvents) {
            scheduleEvent(service, en);
        }
    }

    /**
     * Without this call the listener is never attached and no reminders are rebuilt.
     */
    public void register() {
        context.registerListener(refreshListener);
    }

    public void unregister() {
        context.unregisterListener(refreshListener);
    }

}
