/*
 * Stand-in for the phone's calendar provider (content://com.android.calendar, a part of the device): a plain
 * ContentProvider over an in-memory SQLite database with the calendars and events tables, holding the columns the
 * app reads and writes. A test registers it with Robolectric.setupContentProvider(CalendarProviderStandIn.class,
 * "com.android.calendar").
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProviderStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// Only calendars and events exist here. The phone's provider also serves instances,
		// reminders and attendees, so a query for those throws in this stub.
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, name TEXT,"
				+ " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER, visible INTEGER, sync_events INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
				+ " eventLocation TEXT, eventColor INTEGER, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, allDay INTEGER, rrule TEXT,"
				+ " duration TEXT, lastDate INTEGER, customAppPackage TEXT, customAppUri TEXT)");
		return true;
	}

	/** a row's uri (table/id) narrows the selection to that row */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) return selection;
		String row = "_id = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1));
		return selection == null ? row : row + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(uri.getPathSegments().get(0), null, values);
		return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(uri.getPathSegments().get(0), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(uri.getPathSegments().get(0), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
