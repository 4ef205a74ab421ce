/*
 * Copies the user's events, to-dos, exams and course times into device system calendars, one
 * system calendar for each destination id chosen in settings. When a reschedule pass starts and
 * the permission check passes, a sync is posted to the operations queue. The sync first drops
 * destination ids that no longer match a calendar in the model. It then deletes this app's system
 * calendars that are not destinations or that belong to another account, and groups the events by
 * destination key. For each destination, syncCalendar finds or creates the system calendar and
 * compares its events with the wanted ones by app URI, inserting, deleting or updating each.
 */
package com.jalladex.controller.service.reschedule.operations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.calendar.CalendarEvent;
import com.jalladex.androidutils.calendar.CalendarInfo;
import com.jalladex.androidutils.calendar.CalendarManager;
import com.jalladex.controller.PermissionController;
import com.jalladex.controller.service.REService;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.controller.service.reschedule.filter.CalendarFilter;
import com.jalladex.controller.service.reschedule.filter.EventFilter;
import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

public class SystemCalendarSync extends RescheduleOperation {

    /**
     * Like the reminder listener, this only posts work; nothing is synced on the thread that fires
     * onStart.
     */
    @NonNull
    private final NoOpRescheduleListener refreshListener = new NoOpRescheduleListener() {
        @Override
        public void onStart() {
            scheduleSync();
        }
    };

    public SystemCalendarSync(@NonNull RescheduleContext context) {
        super(context);
    }

    /**
     * Turns one weekly course slot into a recurring calendar event. The first occurrence is the
     * first matching weekday on or after the slot's active_from date, or the calendar's when the
     * slot has -1. The same fallback applies to active_until. Both are seconds converted to
     * milliseconds.
     */
    @NonNull
    private static CalendarEvent buildCourseTimeEvent(String appPackage,
                                                      int eventColor,
                                                      UserCalendar calendar,
                                                      SchoolCourse course,
                                                      SchoolCourseTime time) {
        String title = course.course_code;
        String description = course.course_description;
        String location = time.location;
        String tzId = TimeZone.getDefault().getID();

        long start = (time.active_from == -1 ?
                calendar.active_from :
                time.active_from) * 1000;
        int wanted = UserEvent.getGregorianCodeFromDayCode(time.day_of_week);

        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTimeInMillis(start);

        int y = gcal.get(Calendar.YEAR);
        int m = gcal.get(Calendar.MONTH);
        int d = gcal.get(Calendar.DATE);

        // Clearing the fields and setting only year, month and date moves the time to local
        // midnight of the start day, so the start_time offset added below counts from midnight.
        gcal.clear();
        gcal.set(Calendar.YEAR, y);
        gcal.set(Calendar.MONTH, m);
        gcal.set(Calendar.DATE, d);

        // Days are added one at a time until the weekday matches. A start on Wednesday with a
        // Monday slot moves forward five days, and a start already on the wanted day does not
        // move.
        while (gcal.get(Calendar.DAY_OF_WEEK) != wanted) {
            gcal.set(Calendar.DATE, gcal.get(Calendar.DATE) + 1);
        }

        // start_time is seconds after midnight: 32,400 puts the event at 09:00 on the day found
        // above.
        long timeStart = gcal.getTimeInMillis() + (((long) time.start_time) * 1000);
        long timeEnd = 0;
        long until = (time.active_until == -1 ?
                calendar.active_until :
                time.active_until) * 1000;
        // The UNTIL date comes from formatDate, which adds one day, so the last occurrence on the
        // until date itself is kept by the rule.
        String recurrence =
                "FREQ=WEEKLY;" +
                        "UNTIL=" + formatDate(until) + ";" +
                        "WKST=SU;" +
                        "BYDAY=" + UserEvent.get2LettersDayCodeFromDayCode(time.day_of_week);
        // The duration is written as seconds: start 32,400 and end 36,000 give "P3600S". The end
        // time passed below stays 0 because the duration defines the length.
        String duration = "P" + (time.end_time - time.start_time) + "S";
        // Course id plus slot id forms the key that syncCalendar uses to match this event with its
        // stored copy on later syncs.
        String appUri = "CourseTime-" + course.id + "/" + time.id;
        return new CalendarEvent(
                0,
                0,
                title,
                description,
                location,
                eventColor,
                timeStart,
                timeEnd,
                tzId,
                0,
                recurrence,
                duration,
                until,
                appPackage,
                appUri);
    }

    /**
     * An event becomes a weekly recurring entry only when it is flagged as recurring and has at
     * least one time entry. Any other event is a one-time entry with an explicit end, an empty
     * rule and no duration or until.
     */
    @NonNull
    private static CalendarEvent buildEvent(String appPackage,
                                            int eventColor,
                                            UserEvent e) {
        String title = e.title;
        String description = e.description;
        String location = e.location;
        String tzId = TimeZone.getDefault().getID();
        long allDay = 0;

        long start;
        long end;
        String recurrence;
        String duration;
        Long recur_until;

        if (e.is_recurring && e.recurring_time_info.size() > 0) {
            start = e.start * 1000L;
            allDay = e.is_all_day ?
                    1 :
                    0;
            // Only the first time entry sets the duration, while BYDAY collects the days of every
            // entry. The TreeSet sorts the two-letter codes and merges repeats, so two entries on
            // the same weekday give one code.
            RecurringTimeInformation time = e.recurring_time_info.get(0);
            end = 0;

            Set<String> codes = new TreeSet<>();
            for (RecurringTimeInformation i : e.recurring_time_info) {
                codes.add(UserEvent.get2LettersDayCodeFromDayCode(i.recurring_day_of_week));
            }

            // The end is extended by one day (86,400,000 ms), and formatDate adds another day when
            // it writes UNTIL.
            recur_until = (e.end * 1000L) + (1000 * 60 * 60 * 24);
            recurrence =
                    "FREQ=WEEKLY;" +
                            "UNTIL=" + formatDate(recur_until) + ";" +
                            "WKST=SU;" +
                            "BYDAY=" + CommonUtils.join(codes);
            duration = "P" + (time.recurring_end_time - time.recurring_start_time) + "S";
        } else {
            start = e.start * 1000L;
            end = e.end * 1000L;
            allDay = e.is_all_day ?
                    1 :
                    0;
            recurrence = "";
            duration = null;
            recur_until = null;
        }

        // The event id is the match key in syncCalendar, so the same event keeps the same key on
        // every sync.
        String appUri = "UserEvent-" + e.id;

        return new CalendarEvent(
                0,
                0,
                title,
                description,
                location,
                eventColor,
                start,
                end,
                tzId,
                allDay,
                recurrence,
                duration,
                recur_until,
                appPackage,
                appUri);
    }

    /**
     * Adds one day to the given instant and formats the result in the default time zone as
     * four-digit year, two-digit month and two-digit day. One is added to the month because
     * Calendar.MONTH starts at 0, so the first month is written as 01.
     */
    @NonNull
    private static String formatDate(@NonNull Long millis) {
        GregorianCalendar dt = new GregorianCalendar();
        dt.setTimeInMillis(millis);
        dt.add(Calendar.DAY_OF_MONTH, 1);

        int y = dt.get(Calendar.YEAR);
        int m = dt.get(Calendar.MONTH) + 1;
        int d = dt.get(Calendar.DAY_OF_MONTH);

        return CommonUtils.zeroPad(y, 4)
                + CommonUtils.zeroPad(m, 2)
                + CommonUtils.zeroPad(d, 2);
    }

    /**
     * Builds a map from destination key to the events wanted in that calendar. Keys are MY_TODOS,
     * MY_EXAMS, MY_EVENTS or a calendar id as a string. To-dos appear only when they belong to the
     * default calendar, and exams always appear. Their ids are recorded so the general loop does
     * not add them again. Course slots are added only for course calendars found in the model.
     */
    private static Map<String, List<CalendarEvent>> buildEventGroups(@NonNull Context context,
                                                                     @NonNull RescheduleResult model) {
        Map<String, List<CalendarEvent>> events = new HashMap<>();
        List<UserEvent> eventsTodo;
        List<UserEvent> eventsExam;
        List<UserEvent> eventsCommon = model.getEvents();
        // Holds the ids already placed under MY_TODOS or MY_EXAMS. A to-do from another calendar
        // is not added here, so it falls through to its own calendar's group.
        Set<Integer> s = new TreeSet<>();
        {
            eventsTodo = new EventFilter()
                    .setTypes(UserEvent.UserEventType.TODO_EVENT_TYPES)
                    .filterAll(eventsCommon);
            eventsExam = new EventFilter()
                    .setTypes(UserEvent.UserEventType.EXAM_EVENT_TYPES)
                    .filterAll(eventsCommon);
        }

        List<SchoolCourse> courses = model.getCourses();
        List<UserCalendar> calendars = new CalendarFilter()
                .setCoursesOnly(true)
                .filterAll(model.getCalendars());
        Map<Integer, UserCalendar> calendarById = new TreeMap<>();
        for (UserCalendar calendar : calendars) {
            calendarById.put(calendar.id, calendar);
        }

        String appPackage = AppFlags.getAppPackage(context);
        int eventColor = AppBranding.getBrandingColor(context);

        List<CalendarEvent> groupMyEvents;
        {
            groupMyEvents = new ArrayList<>();

            UserCalendar defaultCal = ScheduleQuery.findDefaultCalendar(model);
            // With no default calendar the id is -1, and only to-dos whose calendar_id is -1
            // match.
            int calendarId = defaultCal == null ?
                    -1 :
                    defaultCal.id;

            events.put("MY_TODOS", groupMyEvents);

            for (UserEvent e : eventsTodo) {
                if (e.calendar_id != calendarId) {
                    continue;
                }

                s.add(e.id);
                groupMyEvents.add(buildEvent(appPackage, eventColor, e));
            }
        }

        {
            groupMyEvents = new ArrayList<>();
            events.put("MY_EXAMS", groupMyEvents);

            // Todo: Must take default calendar id.
            for (UserEvent e : eventsExam) {
                s.add(e.id);
                groupMyEvents.add(buildEvent(appPackage, eventColor, e));
            }
        }

        // User events.
        for (UserEvent e : eventsCommon) {
            if (s.contains(e.id)) {
                continue;
            }

            // Events with calendar_id 0 go to MY_EVENTS; any other value becomes a key named after
            // that calendar id.
            String entryName = e.calendar_id == 0 ?
                    "MY_EVENTS" :
                    Integer.toString(e.calendar_id);
            List<CalendarEvent> entryEvents = events.get(entryName);
            if (entryEvents == null) {
                entryEvents = new ArrayList<>();
                events.put(entryName, entryEvents);
            }
            entryEvents.add(buildEvent(appPackage, eventColor, e));
        }
        // Course events.
        for (SchoolCourse c : courses) {
            for (SchoolCourseTime t : c.time_info) {
                UserCalendar calendar = calendarById.get(t.calendar_id);
                // Slots whose calendar is not among the filtered course calendars are skipped, so
                // buildCourseTimeEvent always receives a non-null calendar.
                if (calendar == null) {
                    continue;
                }

                String entryName = Integer.toString(t.calendar_id);
                List<CalendarEvent> entryEvents = events.get(entryName);
                if (entryEvents == null) {
                    entryEvents = new ArrayList<>();
                    events.put(entryName, entryEvents);
                }

                entryEvents.add(buildCourseTimeEvent(appPackage, eventColor, calendar, c, t));
            }
        }

        return events;
    }

    /**
     * Deletes whole system calendars, not single events. Only calendars whose name starts with the
     * app package plus a dot are considered. One is deleted when the rest of its name is not a
     * current destination id or when it is under a different account name. For example, the
     * package name followed by ".MY_EXAMS" is removed once MY_EXAMS is no longer selected.
     */
    private static void removeStaleEvents(@NonNull Context context,
                                          @NonNull String appPackage,
                                          @NonNull String accountName,
                                          @NonNull Set<String> destCalendarIds) {
        List<CalendarInfo> calendarList = CalendarManager.queryCalendars(context, true);
        for (CalendarInfo calendarEntry : calendarList) {
            String name = calendarEntry.name;
            String prefix = appPackage + ".";
            if (CommonUtils.isEmpty(name) || !name.startsWith(prefix)) {
                continue;
            }
            name = name.substring(prefix.length());
            boolean delete = !destCalendarIds.contains(name) || !accountName.equals(calendarEntry.accountName);
            if (delete) {
                CalendarManager.deleteCalendar(context, calendarEntry.id);
            }
        }
    }

    /**
     * If the system calendar cannot be found or created, the failure is logged and this
     * destination is skipped; the other destinations are still synced.
     */
    private static void syncCalendar(@NonNull Context context,
                                     @NonNull List<CalendarEvent> events,
                                     String appPackage,
                                     String accountName,
                                     String calendarName,
                                     @NonNull String calendarDisplayName,
                                     int eventColor
    ) {
        CalendarInfo calendarInfo = CalendarManager.findOrCreateCalendar(
                context,
                accountName,
                appPackage + "." + calendarName,
                calendarDisplayName,
                eventColor);
        if (calendarInfo == null) {
            AppLogger.log(AppLogger.LogCategory.SCHEDULE_MANAGER, "Failed to create local system calendar", true);
            return;
        }

        if (calendarInfo.color != eventColor) {
            CalendarManager.updateCalendarColor(context, calendarInfo.id, eventColor);
        }

        long calendarId = calendarInfo.id;

        // Both maps are keyed by app URI, so if two events share a key the later one replaces the
        // earlier in the map.
        Map<String, CalendarEvent> dbEvents = new HashMap<>();
        Set<String> dbEventKeys = new TreeSet<>();
        for (CalendarEvent e : CalendarManager.queryEventsByKey(context, appPackage, calendarId)) {
            dbEventKeys.add(e.customAppUri);
            dbEvents.put(e.customAppUri, e);
        }

        Map<String, CalendarEvent> userEvents = new HashMap<>();
        Set<String> userEventKeys = new TreeSet<>();
        for (CalendarEvent e : events) {
            userEventKeys.add(e.customAppUri);
            userEvents.put(e.customAppUri, e);
        }

        // Wanted keys {A, B} against stored keys {B, C} give insert {A}, remove {C} and update
        // {B}: new, gone and shared keys.
        Set<String> insertKeys = new TreeSet<>(userEventKeys);
        insertKeys.removeAll(dbEventKeys);

        Set<String> removeKeys = new TreeSet<>(dbEventKeys);
        removeKeys.removeAll(userEventKeys);

        Set<String> updateKeys = new TreeSet<>();
        updateKeys.addAll(userEventKeys);
        updateKeys.addAll(dbEventKeys);
        updateKeys.removeAll(insertKeys);
        updateKeys.removeAll(removeKeys);

        for (String key : insertKeys) {
            CalendarEvent userEvent = userEvents.get(key);
            CalendarEvent.insertEvent(context, calendarId, userEvent);
        }
        for (String key : removeKeys) {
            CalendarManager.deleteEventByAppUri(context, appPackage, key);
        }
        for (String key : updateKeys) {
            CalendarEvent userEvent = userEvents.get(key);
            CalendarEvent dbEvent = dbEvents.get(key);
            // Every update key is in both sets, so this check only guards against a missing map
            // value.
            if (dbEvent == null) {
                continue;
            }
            CalendarEvent.updateEvent(context, calendarId, dbEvent.id, userEvent);
        }
    }

    private static void syncCalendars(@NonNull Context context,
                                      @NonNull RescheduleResult model,
                                      @NonNull SettingsStore settingsStore) {
        // Ids come from settings and can be the three fixed keys or numeric calendar ids; display
        // names for the numeric ids are taken from the model.
        Set<String> destCalendarIds = settingsStore.getDestCalendarIds();
        // ids and display names of the destination calendars
        Map<String, String> idNames = new HashMap<>();
        idNames.put("MY_EVENTS", context.getString(R.string.my_events));
        idNames.put("MY_TODOS", context.getString(R.string.my_due_dates));
        idNames.put("MY_EXAMS", context.getString(R.string.my_exams));
        // Iterates over a copy since invalid ids are removed from the set.
        for (String calendarId : new ArrayList<>(destCalendarIds)) {
            if ("MY_EVENTS".equals(calendarId) ||
                    "MY_TODOS".equals(calendarId) ||
                    "MY_EXAMS".equals(calendarId)) {
                continue;
            }
            // Any id other than the three fixed keys is parsed as an integer, and the model is
            // asked for the calendar with that id.
            int id = Integer.valueOf(calendarId);
            UserCalendar c = model.getCalendar(id);
            if (c == null) {
                // Calendar is invalid.
                destCalendarIds.remove(calendarId);
                settingsStore.removeDestCalendarId(calendarId);
                continue;
            }
            idNames.put(calendarId, c.name);
        }
        String appPackage = AppFlags.getAppPackage(context);
        String accountName = AppFlags.getAppName(context);
        int eventColor = AppBranding.getBrandingColor(context);

        // Stale calendars are removed before the empty check, so clearing every destination still
        // deletes all of this app's system calendars.
        removeStaleEvents(context, appPackage, accountName, destCalendarIds);
        boolean ok = !destCalendarIds.isEmpty();
        if (!ok) {
            return;
        }

        Map<String, List<CalendarEvent>> events = buildEventGroups(context, model);
        for (String calendarId : destCalendarIds) {
            // A destination with no events is synced with an empty list, which deletes any events
            // left in its system calendar. An id without a display name is skipped.
            List<CalendarEvent> entryEvents = events.get(calendarId);
            if (entryEvents == null) {
                entryEvents = new ArrayList<>();
            }
            String name = idNames.get(calendarId);
            if (name == null) {
                continue;
            }
            syncCalendar(context, entryEvents, appPackage, accountName, calendarId, name, eventColor);
        }
    }

    /**
     * The permission check, the model and the settings are all read when onStart fires, so the
     * posted sync uses the model as it was at that moment.
     */
    private void scheduleSync() {
        final REService service = context.getService();
        if (!PermissionController.hasPermission(service, 4)) {
            return;
        }

        final RescheduleResult model = context.getModel();
        final SettingsStore settings = service.getSettings();

        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                // Any failure during the sync is printed and dropped, so one failed sync does not
                // stop the operations queue.
                try {
                    syncCalendars(service, model, settings);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Without this call the listener is never attached and no sync is ever started.
     */
    public void register() {
        context.registerListener(refreshListener);
    }

    public void unregister() {
        context.unregisterListener(refreshListener);
    }

}
