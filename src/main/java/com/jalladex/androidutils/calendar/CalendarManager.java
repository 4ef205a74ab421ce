/*
 * Finds, creates, deletes and recolours calendars and reads or deletes their events through the
 * Android calendar content provider, using CalendarInfo for calendar columns and CalendarEvent for
 * event rows. Queries are written as selection strings, turned into lists by draining and closing
 * a cursor, and for time-window queries narrowed in memory by an EventFilter. findOrCreateCalendar
 * searches local-account calendars first and inserts a new one, as a sync adapter for a local
 * account, only when none has the same account name and name.
 */
package com.jalladex.androidutils.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CalendarManager {
    @Nullable
    public static CalendarInfo findOrCreateCalendar(@NonNull final Context context, @NonNull final String accountName, @NonNull final String name,
            @NonNull final String displayName, final int color) {
        // Only local-account calendars are searched, matching insertCalendar always writing
        // LOCAL_ACCOUNT_TYPE, so a calendar created here is found on the next call instead of
        // being inserted again.
        final List<CalendarInfo> localCalendars = queryCalendars(context, true);
        for (final CalendarInfo calendar : localCalendars) {
            if (accountName.equals(calendar.accountName) && name.equals(calendar.name)) {
                return calendar;
            }
        }
        // Gives null when the insert or reading back the new row fails.
        return insertCalendar(context, accountName, name, displayName, color);
    }

    @NonNull
    public static ArrayList<CalendarEvent> queryEvents(@NonNull final Context context, @NonNull final EventFilter eventFilter) {
        final ArrayList<CalendarEvent> events = new ArrayList<>();

        // Three overlap cases are joined with or: an event covering the whole window, one starting
        // inside it, or one ending inside it. With a window of 100 to 200, events 50-300, 150-250
        // and 50-150 match, while 50-100 matches none because the second and third bounds are
        // strict.
        final String eventStartStringQuery = "dtstart <= " + eventFilter.startMillis + " and dtend >= " + eventFilter.endMillis;
        final String eventStartedInIntervalStringQuery = "dtstart > " + eventFilter.startMillis + " and dtstart < " + eventFilter.endMillis;
        final String eventStartedFinishedIntervalStringQuery = "dtend > " + eventFilter.startMillis + " and dtend < " + eventFilter.endMillis;

        final String selectionString = eventStartStringQuery + " or " + eventStartedInIntervalStringQuery + " or " + eventStartedFinishedIntervalStringQuery;

        // The selection only limits time; matches then drops recurring events and those outside
        // the filter's calendars, excluded owner or excluded keys.
        final List<CalendarEvent> calendarEvents = queryEventsWhere(context, selectionString);
        for (final CalendarEvent e : calendarEvents) {
            if (eventFilter.matches(e)) {
                events.add(e);
            }
        }
        return events;
    }

    private static List<CalendarEvent> queryEventsWhere(final Context context, final String eventFilterQuery) {
        final List<CalendarEvent> events = new ArrayList<>();
        // A null cursor gives an empty list rather than an exception.
        final Cursor eventsCursor = CalendarEvent.queryEvents(context, eventFilterQuery);
        if (eventsCursor == null) {
            return events;
        }
        try {
            while (eventsCursor.moveToNext()) {
                final CalendarEvent event = CalendarEvent.fromCursor(eventsCursor);
                events.add(event);
            }
        } finally {
            eventsCursor.close();
        }
        return events;
    }

    public static List<CalendarEvent> queryEventsByKey(final Context context, final String builderPackage, final long calendarId) {
        // The package is escaped with sqlEscapeString; the calendar id is a long formatted inside
        // quotes, so it can only contain digits and a minus sign.
        return queryEventsWhere(context,
                CalendarEvent.EventColumns.customAppPackageKey + " = " + DatabaseUtils.sqlEscapeString(builderPackage) + " AND "
                        + CalendarEvent.EventColumns.calendarIdKey + " = '" + calendarId + "'");
    }

    /**
     * onlyLocal true keeps only calendars whose account type equals LOCAL_ACCOUNT_TYPE and false
     * keeps only the others, so the two calls split the rows between them with no overlap.
     */
    public static List<CalendarInfo> queryCalendars(final Context context, final boolean onlyLocal) {
        final List<CalendarInfo> calendars = new ArrayList<>();
        final Cursor cursor = CalendarInfo.query(context);
        if (cursor == null) {
            return calendars;
        }
        try {
            while (cursor.moveToNext()) {
                final CalendarInfo info = CalendarInfo.fromCursor(cursor);
                final boolean isLocalAccount = CalendarInfo.LOCAL_ACCOUNT_TYPE.equals(info.accountType);
                if ((onlyLocal && isLocalAccount) || (!onlyLocal && !isLocalAccount)) {
                    calendars.add(info);
                }
            }
        } finally {
            cursor.close();
        }
        return calendars;
    }

    public static void deleteCalendar(final Context context, final long calendarId) {
        // The count of deleted rows returned by the resolver is discarded, so an unknown id has no
        // visible effect.
        final Uri uri = ContentUris.withAppendedId(CalendarInfo.getContentUri(), calendarId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    public static void updateCalendarColor(@NonNull final Context context, final long calendarId, final int newColor) {
        final Uri uri = ContentUris.withAppendedId(CalendarInfo.getContentUri(), calendarId);
        final ContentValues calendarValues = new ContentValues();
        calendarValues.put(CalendarInfo.getColorColumn(), newColor);
        // The update count is discarded, so an unknown id changes no rows and the caller is not
        // told.
        context.getContentResolver().update(uri, calendarValues, null, null);
    }

    // deletes the first event matching the given app package and app uri
    public static void deleteEventByAppUri(final Context context, final String customAppPackage, final String uri) {
        // Both values are escaped with sqlEscapeString; when several events match, only the first
        // returned is deleted and the others remain.
        final List<CalendarEvent> events = queryEventsWhere(context, CalendarEvent.EventColumns.customAppPackageKey + " = "
                + DatabaseUtils.sqlEscapeString(customAppPackage) + " and "
                + CalendarEvent.EventColumns.customAppUriKey + " = " + DatabaseUtils.sqlEscapeString(uri));
        if (events != null && events.size() > 0) {
            deleteEventById(context, events.get(0).id);
        }
    }

    @Nullable
    private static CalendarInfo insertCalendar(@NonNull final Context context, @NonNull final String accountName, @NonNull final String name,
            @NonNull final String displayName, final int color) {
        final Uri calendarUri = CalendarInfo.getContentUri();
        final ContentValues calendarValues = new ContentValues();
        calendarValues.put(CalendarInfo.getAccountNameColumn(), accountName);
        // The account type is always the local one, which is what findOrCreateCalendar searches
        // for.
        calendarValues.put(CalendarInfo.getAccountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_TYPE);
        calendarValues.put(CalendarInfo.getNameColumn(), name);
        calendarValues.put(CalendarInfo.getDisplayNameColumn(), displayName);
        calendarValues.put(CalendarInfo.getColorColumn(), color);
        calendarValues.put(CalendarInfo.getAccessLevelColumn(), CalendarInfo.OWNER_ACCESS_LEVEL);
        calendarValues.put(CalendarInfo.getVisibleColumn(), 1);
        calendarValues.put(CalendarInfo.getSyncEventsColumn(), 1);
        // The sync adapter flag plus account name and type on the URI make the insert run as a
        // sync adapter for that account, which the calendar provider requires for creating
        // calendars.
        final Uri accountCalendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarInfo.getCallerIsSyncAdapterParam(), "true")
                .appendQueryParameter(CalendarInfo.getAccountNameColumn(), accountName)
                .appendQueryParameter(CalendarInfo.getAccountTypeColumn(), CalendarInfo.LOCAL_ACCOUNT_TYPE).build();
        final ContentResolver resolver = context.getContentResolver();
        final Uri insertUri = resolver.insert(accountCalendarUri, calendarValues);
        if (insertUri == null) {
            return null;
        }
        // The inserted row is queried back through its URI so the returned CalendarInfo carries
        // the id and values the provider stored.
        final Cursor newCalendar = CalendarInfo.queryUri(context, insertUri);
        if (newCalendar == null) {
            return null;
        }
        // Steps from before the first row onto the new calendar's row; the cursor is closed as
        // soon as that row is mapped.
        newCalendar.moveToNext();
        final CalendarInfo calendar = CalendarInfo.fromCursor(newCalendar);
        newCalendar.close();
        return calendar;
    }

    private static void deleteEventById(final Context context, final long eventId) {
        final Uri uri = ContentUris.withAppendedId(CalendarEvent.getEventsUri(), eventId);
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * The window bounds are fixed at construction; the other settings change through setters that
     * return this for chaining. calendarIds starts empty, so a filter on which setCalendarIds was
     * never called rejects every event.
     */
    public static final class EventFilter {
        private final long startMillis;
        private final long endMillis;

        @Nullable
        private String excludedOwner = null;
        @Nullable
        private Set<Long> calendarIds = new TreeSet<>();
        @Nullable
        private Set<String> excludedKeys = new TreeSet<>();
        @NonNull
        private String keyPrefix = "";

        public EventFilter(final long startMillis, final long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        private boolean matches(@Nullable final CalendarEvent event) {
            if (event == null) {
                return false;
            }

            if (!CommonUtils.isEmpty(event.rrule)) {
                // recurring calendar events (those having rrule set) are ignored
                return false;
            }

            // A null set is treated like an empty one: every event is rejected.
            if (calendarIds == null || !calendarIds.contains(event.calendarId)) {
                return false;
            }

            if (excludedOwner != null && excludedOwner.equals(event.customAppPackage)) {
                return false;
            }

            // The key is keyPrefix followed by the calendar id in decimal, so prefix "cal_" with
            // calendar 7 checks "cal_7"; a null excludedKeys rejects nothing at this step.
            return excludedKeys == null || !excludedKeys.contains(keyPrefix + event.calendarId);
        }

        // events created by this app package are not kept

        public EventFilter setExcludedOwner(@Nullable final String excludedOwner) {
            this.excludedOwner = excludedOwner;
            return this;
        }

        // events are kept only if their calendar is among the set

        public EventFilter setCalendarIds(@NonNull final Set<Long> calendarIds) {
            this.calendarIds = calendarIds;
            return this;
        }

        public EventFilter setKeyPrefix(@NonNull final String keyPrefix) {
            this.keyPrefix = keyPrefix;
            return this;
        }

        /**
         * The given set is stored by reference, so changes the caller makes to it later affect
         * matching.
         */
        public EventFilter setExcludedKeys(@NonNull final Set<String> excludedKeys) {
            this.excludedKeys = excludedKeys;
            return this;
        }
    }
}
