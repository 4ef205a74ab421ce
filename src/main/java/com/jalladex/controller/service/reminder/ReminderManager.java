/*
 * Keeps one process-wide manager that stores reminders per user in a SQLite file and arms
 * AlarmManager broadcasts to OnAlarmEventReceiver for them. addReminder writes a row and then
 * schedules it, and the constructor passes every stored row of the saved user to scheduleAlarm.
 * onAlarm, called with the fired intent, re-arms recurring reminders, records the notification
 * time and shows the notification. The lastNotifiedTime column ties these together: an alarm is
 * armed only for a time later than it. Every query is filtered by currentUserId, so changing it
 * switches which rows all later calls see.
 */
package com.jalladex.controller.service.reminder;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.CursorCollector;
import com.jalladex.controller.receiver.OnAlarmEventReceiver;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.tuple.NonNullQuad;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ReminderManager {

    @SuppressLint("StaticFieldLeak")
    private static ReminderManager instance;

    /**
     * Set from the saved session at construction and replaced by setCurrentUserId without
     * re-arming alarms; a value of 0 stops onAlarm before it notifies.
     */
    private int                      currentUserId;
    @NonNull
    private Context                  context;
    private final ReminderDbHelper   dbHelper;
    private final AlarmManager       alarmManager;


    /**
     * Runs once, from getInstance; rescheduleAll at the end needs dbHelper, alarmManager and
     * currentUserId already set.
     */
    private ReminderManager(@NonNull Context context) {
        this.context = context;
        currentUserId = UserSessionManager.userIdOf(UserSessionManager.loadSavedUser(context));
        String dbFileName = this.context.getFilesDir().getAbsolutePath() + File.separator + "reminders.db";
        dbHelper = new ReminderDbHelper(this.context, dbFileName);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        rescheduleAll();
    }

    // Earliest matching alarm time within the next seven days, or -1 if there is none
    private long getNextAlarmTime(List<NonNullQuad<Integer, Long, Long, Long>> timeRanges) {
        GregorianCalendar today = new GregorianCalendar();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        long nowTime = System.currentTimeMillis();
        GregorianCalendar nextDay = null;
        long nextTime = Long.MAX_VALUE;
        // Looks at today and the next six days. The calendar is lenient, so a day past the month's
        // end rolls over: on the 30th of a 31-day month, i = 3 gives day 33, which becomes the 2nd
        // of the next month.
        for (int i=0; i<7; i++) {
            nextDay = new GregorianCalendar(year, month, day+i);
            for (NonNullQuad<Integer, Long, Long, Long> timeRange: timeRanges) {

                // First becomes a Calendar DAY_OF_WEEK value. Second and third are scaled by 1000
                // and compared with the current epoch milliseconds. Fourth, scaled by 1000, is the
                // offset from midnight of the candidate day.
                int dayCode = UserEvent.getGregorianCodeFromDayCode(timeRange.getFirst());
                long timeStart = timeRange.getSecond() * 1000L;
                long timeEnd = timeRange.getThird() *1000L;
                long timeDuration = timeRange.getFourth();

                if (dayCode == nextDay.get(Calendar.DAY_OF_WEEK)) {
                    if (nowTime > timeStart && nowTime < timeEnd) {
                        if (nowTime < nextDay.getTimeInMillis() + (timeDuration * 1000L)) {
                            // Among ranges matching the same day, the smallest offset wins.
                            if (nextTime > timeDuration * 1000L) {
                                nextTime = timeDuration * 1000L;
                            }
                        }
                    }
                }

            }
            // Stops at the first day with any match, so a later day never beats an earlier one.
            if (nextTime != Long.MAX_VALUE) {
                break;
            }
        }
        if (nextTime != Long.MAX_VALUE) {
            // For fourth = 30600, nextTime is 30,600,000 ms, giving hours 8 and minutes
            // (30,600,000 − 28,800,000) / 60,000 = 30, so the alarm is at 08:30 of nextDay.
            // Seconds stay zero from the date-only constructor.
            int hours = (int) ((nextTime / 1000)/3600);
            int minutes = (int) (((nextTime - (hours*3600*1000)) / 1000)/60);

            nextDay.set(Calendar.HOUR_OF_DAY, hours);
            nextDay.set(Calendar.MINUTE, minutes);
            
            return nextDay.getTimeInMillis();
        }
        // scheduleAlarm treats -1 as no upcoming time and cancels the reminder.
        return -1;
    }

    @NonNull
    public static ReminderManager getInstance(@NonNull Context context) {
        // The context of the first caller is kept; later calls ignore their argument, and
        // setContext replaces it.
        if (instance != null) {
            return instance;
        }

        // Checked again under the lock in case another thread built the manager while this one
        // waited.
        synchronized (ReminderManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ReminderManager(context);
        }
        return instance;
    }

    private void markNotified(int id, int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same columns as the table's primary key, so at most one row matches.
        String selectWhereClause = "_id = "+id+" and type = "+type+" and OLLCurrentAppUserId = " + currentUserId;
        Cursor selectCursor =
                db.query("reminder",
                        new String[]{"lastNotifiedTime"},
                        selectWhereClause,
                        null,
                        null,
                        null,
                        null);
        if (selectCursor.getCount() > 0) {
            selectCursor.moveToFirst();
        }
        selectCursor.close();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("type", type);
        values.put("OLLCurrentAppUserId", currentUserId);
        values.put("lastNotifiedTime", System.currentTimeMillis());
        SQLiteDatabase writable = dbHelper.getWritableDatabase();
        // Only lastNotifiedTime changes value; the key columns are rewritten with the values from
        // the where clause. With no matching row, nothing is written.
        writable.update("reminder",
                values,
                selectWhereClause,
                null);
    }

    private void saveReminder(Reminder reminder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        int id = reminder.id;
        int type = reminder.type;

        // The existing lastNotifiedTime is read first so the replace below keeps it. A new row
        // gets the current time instead, so scheduleAlarm then arms only start times after the
        // moment of saving.
        SQLiteDatabase readable = dbHelper.getReadableDatabase();
        String selectWhereClause = "_id = "+id+" and type = "+type+" and OLLCurrentAppUserId = " + currentUserId;
        Cursor selectCursor =
                readable.query("reminder",
                        new String[]{"lastNotifiedTime"},
                        selectWhereClause,
                        null,
                        null,
                        null,
                        null);
        long currentTime = System.currentTimeMillis();
        if (selectCursor.getCount() > 0) {
            selectCursor.moveToFirst();
            currentTime = selectCursor.getLong(0);
        }
        selectCursor.close();

        values.put("_id", id);
        values.put("type", type);
        values.put("OLLCurrentAppUserId", currentUserId);
        values.put("recuring", reminder.isRecurring() ? 1 : 0);
        values.put("recuringTimeInfo", reminder.getRecurringTimeInfo());
        values.put("startTime", reminder.getStartTime());
        values.put("title", reminder.title);
        values.put("message", reminder.message);
        values.put("initialAlertTime", reminder.getInitialAlertTime());
        values.put("lastNotifiedTime", currentTime);
        // CONFLICT_REPLACE overwrites the row with the same _id, user and type, so saving a
        // reminder again updates it.
        db.insertWithOnConflict("reminder",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long getLastNotifiedTime(Reminder reminder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectWhereClause = "_id = "+reminder.id+" and type = "+reminder.type+" and OLLCurrentAppUserId = " + currentUserId;
        Cursor selectCursor =
                db.query("reminder",
                        new String[]{"lastNotifiedTime"},
                        selectWhereClause,
                        null,
                        null,
                        null,
                        null);
        // Returns -1 when the row is missing, which any start time of 0 or more exceeds.
        long currentTime = -1;
        if (selectCursor.getCount() > 0) {
            selectCursor.moveToFirst();
            currentTime = selectCursor.getLong(0);
        }
        selectCursor.close();
        return currentTime;
    }

    // Request code for a reminder's alarm, distinct for each id and type pair
    private static int alarmIdOf(int id, int type) {
        return 31 * id + type;
    }

    private static Intent createIntent(@NonNull Context context) {
        return new Intent(context, OnAlarmEventReceiver.class);
    }

    private List<Reminder> loadReminders() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // lastNotifiedTime is not loaded here; scheduleAlarm reads it per reminder through
        // getLastNotifiedTime.
        Cursor cursor = db.rawQuery("select _id,type,recuring,recuringTimeInfo,startTime,title,message,initialAlertTime from reminder where OLLCurrentAppUserId = "+currentUserId, null);
        List<Reminder> result = new ArrayList<>();
        new CursorCollector(cursor) {
            @Override
            protected Object mapRow(Cursor cursor) {
                return buildReminder(cursor);
            }

            protected Reminder buildReminder(Cursor cursor) {
                int _id = cursor.getInt(0);
                int type = cursor.getInt(1);
                // The recuring flag picks the subclass: 1 builds a RecurringReminder from the
                // parsed ranges, and anything else builds a SimpleReminder from startTime.
                boolean recurring = cursor.getInt(2) == 1;
                String rawTimeRanges = cursor.getString(3);
                long startTime = cursor.getLong(4);
                String title = cursor.getString(5);
                String message = cursor.getString(6);
                long initialAlertTime = cursor.getLong(7);

                if (recurring) {
                    List<NonNullQuad<Integer, Long, Long, Long>> timeRanges = RecurringReminder.parseTimeRanges(rawTimeRanges);
                    return new RecurringReminder(_id, type, title, message, initialAlertTime, timeRanges);
                }
                else
                    return new SimpleReminder(_id, type, title, message, startTime, initialAlertTime);
            }
        }.collectAll(result);
        return result;
    }

    private void deleteReminder(int id, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("reminder", "_id = "+id+" and type = "+type+" and OLLCurrentAppUserId = " + currentUserId, null);
    }

    private void rescheduleAll() {
        List<Reminder> allReminders = loadReminders();
        for (Reminder reminder: allReminders) {
            // Reminders whose next time is -1 are cancelled and deleted here as a side effect of
            // scheduleAlarm.
            scheduleAlarm(reminder);
        }
    }

    private void scheduleAlarm(Reminder reminder) {

        int alarmId = alarmIdOf(reminder.id, reminder.type);
        Intent intent = createIntent(context);
        // The extras carry everything onAlarm needs, so it can notify and compute the next time
        // without reading the database.
        intent.putExtra("id", reminder.id);
        intent.putExtra("type", reminder.type);
        intent.putExtra("recurring", reminder.isRecurring());
        intent.putExtra("recurringTimeInfo", reminder.getRecurringTimeInfo());
        intent.putExtra("title", reminder.title);
        intent.putExtra("oll_intent_message", reminder.message);

        long startTime = (reminder.isRecurring()) ?
                getNextAlarmTime(((RecurringReminder) reminder).timeRanges)
                : reminder.getStartTime();
        intent.putExtra("time", startTime);
        // With no upcoming time, the alarm is cancelled and the row deleted through cancelAlarm.
        if (startTime == -1) {
            cancelAlarm(reminder.type, reminder.id);
        }
        else if (startTime > getLastNotifiedTime(reminder)) {
            // Armed only when the start time is later than the last notification, so a time
            // already notified is not repeated. FLAG_UPDATE_CURRENT replaces the extras of a
            // pending intent already holding this request code, and set replaces its alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        }
    }

    public void cancelAll() {
        List<Reminder> allReminders = loadReminders();
        for (Reminder reminder: allReminders) {
            cancelAlarm(reminder.type, reminder.id);
        }
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void cancelAlarm(int type, int id) {
        int alarmId = alarmIdOf(id, type);
        // PendingIntent matching ignores extras, so a bare intent with the same receiver and
        // request code finds the one scheduleAlarm armed. The parameters are type then id, while
        // alarmIdOf takes id then type.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId,
                createIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        // The row is deleted too, so a cancelled reminder is not re-armed by rescheduleAll.
        deleteReminder(id, type);
    }

    public void onAlarm(Intent rawIntent) {

        Bundle intent = rawIntent.getExtras();

        if (intent == null) {
            return;
        }
        int  _id      = intent.getInt(   "id");
        int  type     = intent.getInt(   "type");
        boolean recurring = intent.getBoolean("recurring");
        String title = intent.getString("title");
        String message  = intent.getString("oll_intent_message");

        // Recurring reminders re-arm themselves here by reusing the fired intent under the same
        // request code, unless no next time exists or it equals the time this alarm was set for.
        if (recurring) {
            long time = intent.getLong("time");
            String rawTimeRanges = intent.getString("recurringTimeInfo");
            List<NonNullQuad<Integer, Long, Long, Long>> timeRanges = RecurringReminder.parseTimeRanges(rawTimeRanges);
            long nextStartTime = getNextAlarmTime(timeRanges);
            if (nextStartTime != -1 && time != nextStartTime) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmIdOf(_id, type), rawIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextStartTime, pendingIntent);
            }
        }

        // With no user, the rescheduling above still happens, but nothing is marked or shown.
        if (currentUserId == 0) {
            return;
        }

        NotificationHelper.NotificationType notificationType;
        // These codes match what Reminder.getCategory returns.
        if(type == 2) {
            notificationType = NotificationHelper.NotificationType.APP_REMINDER_TODO;
        } else if (type == 3) {
            notificationType = NotificationHelper.NotificationType.APP_REMINDER_EXAM;
        } else if(type == 4) {
            notificationType = NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT;
        } else  {
            notificationType = NotificationHelper.NotificationType.APP_REMINDER_EVENT;
        }
        // Recording the time before showing means later scheduleAlarm calls skip start times not
        // after this moment.
        markNotified(_id, type);
        NotificationHelper.showNotification(context,
                        notificationType.name(),
                        _id,
                        title,
                        message,
                        null);
    }


    public void addReminder(Reminder reminder) {
        if (reminder == null)
            return;
        // Saving comes first because scheduleAlarm compares against the lastNotifiedTime stored in
        // the row.
        saveReminder(reminder);
        scheduleAlarm(reminder);
    }

    public void reset() {
        // Cancels and deletes every reminder of the current user; other users' rows stay.
        cancelAll();
    }

    public void setContext(@NonNull Context context) {
        // Replaces the context used for later intents, alarms and notifications; dbHelper and
        // alarmManager keep the one they were built with.
        this.context = context;
    }

}
