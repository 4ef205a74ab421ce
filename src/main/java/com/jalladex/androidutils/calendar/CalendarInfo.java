/*
 * Maps rows of the calendar provider's calendars table to immutable value objects and supplies the
 * column names, content URI and constants that CalendarManager uses to query and insert calendars.
 * Each name is chosen by API level: from 14 on the CalendarContract constants are used, below that
 * a literal string. query runs against the content URI with PROJECTION, and fromCursor reads one
 * row by column position, so the projection order and the indexes in fromCursor must stay in step.
 */
package com.jalladex.androidutils.calendar;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import androidx.annotation.NonNull;

public class CalendarInfo {
    /**
     * Computed once when the class loads; CalendarManager compares each row's account type with it
     * to tell local calendars from the rest, and writes it into calendars it creates.
     */
    public static final String LOCAL_ACCOUNT_TYPE = computeLocalAccountType();
    public static final int OWNER_ACCESS_LEVEL = computeOwnerAccessLevel();
    /**
     * The order here fixes the indexes fromCursor reads: 0 id, 1 account name, 2 account type, 3
     * name, 4 display name, 5 color; reordering one without the other puts values in the wrong
     * fields.
     */
    private static final String[] PROJECTION = {BaseColumns._ID, getAccountNameColumn(), getAccountTypeColumn(), getNameColumn(),
            getDisplayNameColumn(), getColorColumn()};
    public final long id;
    public final String name;
    public final String displayName;
    public final String accountName;
    public final String accountType;
    public final int color;

    private CalendarInfo(final long id, final String name, final String displayName, final String accountName, final String accountType, final int color) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.accountName = accountName;
        this.accountType = accountType;
        this.color = color;
    }

    /**
     * Returns the resolver's cursor as is, which may be null; the caller owns it and must close
     * it, as CalendarManager does in a finally block.
     */
    public static Cursor query(final Context context) {
        final Cursor cursor = context.getContentResolver().query(getContentUri(), PROJECTION, null, null, null);
        return cursor;
    }

    /**
     * Used with the URI returned by an insert, so the same projection reads back the single new
     * row.
     */
    public static Cursor queryUri(final Context context, final Uri uri) {
        final Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
        return cursor;
    }

    public static Uri getContentUri() {
        // CalendarContract exists from API 14; earlier levels get the provider path as a literal.
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.CONTENT_URI;
        }
        return Uri.parse("content://com.android.calendar/calendars");
    }

    /**
     * Expects a cursor laid out as PROJECTION and already positioned on a row; it reads that row
     * without moving the cursor.
     */
    public static CalendarInfo fromCursor(final Cursor cursor) {
        final long id = cursor.getLong(0);
        final String name = cursor.getString(3);
        final String displayName = cursor.getString(4);
        final String accountName = cursor.getString(1);
        final String accountType = cursor.getString(2);
        final int color = cursor.getInt(5);
        return new CalendarInfo(id, name, displayName, accountName, accountType, color);
    }

    @NonNull
    public static String getNameColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.NAME;
        }
        return "name";
    }

    @NonNull
    public static String getDisplayNameColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.CALENDAR_DISPLAY_NAME;
        }
        return "calendar_displayName";
    }

    @NonNull
    public static String getColorColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.CALENDAR_COLOR;
        }
        return "calendar_color";
    }

    @NonNull
    public static String getAccessLevelColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.CALENDAR_ACCESS_LEVEL;
        }
        return "calendar_access_level";
    }

    @NonNull
    public static String getVisibleColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.VISIBLE;
        }
        return "visible";
    }

    @NonNull
    public static String getSyncEventsColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.SYNC_EVENTS;
        }
        return "sync_events";
    }

    @NonNull
    public static String getAccountNameColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.ACCOUNT_NAME;
        }
        return "account_name";
    }

    @NonNull
    public static String getAccountTypeColumn() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.ACCOUNT_TYPE;
        }
        return "account_type";
    }

    public static String getCallerIsSyncAdapterParam() {
        if (Build.VERSION.SDK_INT >= 14) {
            return CalendarContract.CALLER_IS_SYNCADAPTER;
        }
        return "caller_is_syncadapter";
    }

    @NonNull
    private static String computeLocalAccountType() {
        if (Build.VERSION.SDK_INT >= 14) {
            return CalendarContract.ACCOUNT_TYPE_LOCAL;
        }
        return "LOCAL";
    }

    /**
     * Below API 14 a literal is returned in place of the constant; CalendarManager writes this
     * value as the access level of calendars it inserts.
     */
    private static int computeOwnerAccessLevel() {
        if (Build.VERSION.SDK_INT >= 14) {
            return Calendars.CAL_ACCESS_OWNER;
        }
        return 700;
    }
}
