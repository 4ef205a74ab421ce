package com.jalladex.controller.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalladex.AppHarness;
import com.jalladex.controller.service.reminder.ReminderManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: a reminder set for an event (ENGL 101 Essay 3, an hour before) fires through OnAlarmEventReceiver and shows the app's notification */
public class ReminderAlarmTest extends AppHarness {

    @Test
    public void eventReminderFiresAndShowsTheNotification() throws Exception {
        // Cleared before start so this test's reminder manager schedules its own alarm.
        ReflectionHelpers.setStaticField(ReminderManager.class, "instance", null); // one process per run on a device: no reminder manager of an earlier test
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // At most 20 settles for the reminder to be scheduled after sign-in.
        for (int i = 0; i < 20 && alarms.peekNextScheduledAlarm() == null; i++) settle();
        // Takes the alarm out of the shadow's queue.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        long daysMoved = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 11), LocalDate.now()); // the data's today is Dec 11
        // The data's times move with today: event seconds + days moved × 86400 − 3600 (one hour
        // before), in milliseconds; with 2 days moved that is (event + 172800 − 3600) × 1000.
        assertEquals((1797267600L + daysMoved * 86400 - 3600) * 1000, alarm.triggerAtTime);

        alarm.operation.send(); // the system fires the alarm: it sends the alarm's broadcast
        settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ENGL 101 Essay 3", shadowOf(shown).getContentText().toString());
        assertEquals("Vista College", shadowOf(shown).getContentTitle().toString());
        assertEquals("REMINDER", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel("REMINDER"));
        assertEquals(2131231349, shown.getSmallIcon().getResId());
    }
}
