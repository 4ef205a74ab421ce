/*
 * Models one calendar event row and moves it between the Android calendar provider and Java
 * objects. Column names come from EventColumns, whose keys are resolved once to CalendarContract
 * constants on Jelly Bean and later, or to literal names before it. queryEvents reads rows with
 * EventColumns.projection, and fromCursor maps the current row by position, so the index constants
 * must follow that projection's order. insertEvent and updateEvent go the other way through
 * toContentValues, which writes either an end time or a duration, never both.
 */
package com.jalladex.androidutils.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.jalladex.utils.CommonUtils;

/**
 * Immutable value: every field is final and set once by the constructor. toContentValues never
 * writes id, and it takes the calendar id as a separate argument instead of using calendarId.
 */
public class CalendarEvent {
	
	public final long id;
	public final long calendarId;
	
	public final String title;
	public final String description;
	private final String location;
	
	private final long eventColor;
	public final long startTime;
	public final long endTime;
	
	private final String timeZone;
	
	/**
	 * Holds the provider's integer flag as read by getLong; CalendarContract uses 1 for an all-day
	 * event and 0 otherwise.
	 */
	public final long allDay;
	public final String rrule; //recurring rule
	private final String duration; //mutually exclusive with endTime
	/**
	 * Boxed so a caller building an event can pass null, which toContentValues then writes as a
	 * null column; fromCursor always fills it from getLong, so it is never null there.
	 */
	private final Long lastDate;
	
	public final String customAppPackage;
	public final String customAppUri;
	
	public CalendarEvent(long id, long calendarId, String title, String description, String location, long eventColor, long startTime, long endTime, String timeZone,
			long allDay, String rrule, String duration, Long lastDate, String customAppPackage, String customAppUri) {
		this.id=id;
		this.calendarId=calendarId;
		this.title=title;
		this.description=description;
		this.location=location;
		this.eventColor=eventColor;
		this.startTime=startTime;
		this.endTime=endTime;
		this.timeZone = timeZone;
		this.allDay=allDay;
		this.rrule=rrule;
		this.duration=duration;
		this.lastDate=lastDate;
		this.customAppPackage=customAppPackage;
		this.customAppUri=customAppUri;
	}
	
	/**
	 * These keys are computed when this nested class is first used, by calling the outer
	 * version-checking methods. The same keys serve both reading, through projection, and writing,
	 * through toContentValues.
	 */
	public static class EventColumns {
		public static final String calendarIdKey = calendarIdColumnName();
		public static final String titleKey = titleColumnName();
		public static final String descriptionKey =  descriptionColumnName();
		public static final String locationKey = eventLocationColumnName();
		public static final String eventColorKey = eventColorColumnName();
		public static final String dtStartKey = dtstartColumnName();
		public static final String dtEndKey = dtendColumnName();
		public static final String timeZoneKey = eventTimezoneColumnName();
		public static final String allDayKey = allDayColumnName();
		public static final String rruleKey = rruleColumnName();
		public static final String durationKey = durationColumnName();
		public static final String lastDateKey = lastDateColumnName();
		public static final String customAppPackageKey = customAppPackageColumnName();
		public static final String customAppUriKey = customAppUriColumnName();
		
		/**
		 * The order here defines cursor positions: idColumnIndex through customAppUriColumnIndex
		 * count from 0 to 14 in this same order. Adding, removing or moving a column needs the
		 * matching change to those indices.
		 */
		public static final String[] projection = new String[] { 
			"_id",
			calendarIdKey,
			titleKey,
			descriptionKey,
			locationKey,
			eventColorKey,
			dtStartKey,
			dtEndKey,
			timeZoneKey,
			allDayKey,
			rruleKey,
			durationKey,
			lastDateKey,
			customAppPackageKey,
			customAppUriKey
		}; //id must be first
	}
	
	/**
	 * Each ColumnName method below follows the same rule: on API 16 (Jelly Bean) and above it
	 * returns the CalendarContract constant, and otherwise it returns the equivalent literal
	 * column name.
	 */
	@NonNull
	private static String calendarIdColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.CALENDAR_ID;
		}
		else {
			return "calendar_id";
		}
	}

	@NonNull
	private static String titleColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.TITLE;
		}
		else {
			return "title";
		}
	}

	@NonNull
	private static String descriptionColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.DESCRIPTION;
		}
		else {
			return "description";
		}
	}

	@NonNull
	private static String eventLocationColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.EVENT_LOCATION;
		}
		else {
			return "eventLocation";
		}
	}

	@NonNull
	private static String eventColorColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.EVENT_COLOR;
		}
		else {
			return "eventColor";
		}
	}

	@NonNull
	private static String dtstartColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.DTSTART;
		}
		else {
			return "dtstart";
		}
	}

	@NonNull
	private static String eventTimezoneColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.EVENT_TIMEZONE;
		}
		else {
			return "eventTimezone";
		}
	}

	@NonNull
	private static String dtendColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.DTEND;
		}
		else {
			return "dtend";
		}
	}

	@NonNull
	private static String lastDateColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.LAST_DATE;
		}
		else {
			return "lastDate";
		}
	}

	@NonNull
	private static String durationColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.DURATION;
		}
		else {
			return "duration";
		}
	}

	@NonNull
	private static String rruleColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.RRULE;
		}
		else {
			return "rrule";
		}
	}
	
	@NonNull
	private static String allDayColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.ALL_DAY;
		}
		else {
			return "allDay";
		}
	}
	


	@NonNull
	private static String customAppPackageColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.CUSTOM_APP_PACKAGE;
		}
		else {
			return "customAppPackage";
		}
	}
	
	@NonNull
	private static String customAppUriColumnName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return CalendarContract.Events.CUSTOM_APP_URI;
		}
		else {
			return "customAppUri";
		}
	}

	/**
	 * Builds the values used for both insert and update. The calendarId argument is written in
	 * place of e.calendarId, and e.id is left out, so an insert gets a new row id and an update
	 * keeps the existing one.
	 */
	@NonNull
	private static ContentValues toContentValues(@NonNull Long calendarId, CalendarEvent e) {
		ContentValues values = new ContentValues();
		values.put(EventColumns.calendarIdKey,calendarId); 
		values.put(EventColumns.titleKey, e.title); 
		values.put(EventColumns.descriptionKey, e.description); 
		values.put(EventColumns.locationKey, e.location); 
		values.put(EventColumns.eventColorKey, e.eventColor); 
		values.put(EventColumns.dtStartKey, e.startTime);
		// With duration "P1H", the row gets dtend null and duration "P1H"; with an empty duration,
		// it gets dtend = endTime and duration null.
		if (CommonUtils.isEmpty(e.duration)) {
			//an end time is only stored when there is no duration:
			values.put(EventColumns.dtEndKey, e.endTime);
		}
		else {
			// The String cast selects the put overload that stores an explicit null, so an update
			// also clears any dtend already stored.
			values.put(EventColumns.dtEndKey, (String) null); 
		}
		values.put(EventColumns.timeZoneKey, e.timeZone);
		values.put(EventColumns.allDayKey, e.allDay);
		values.put(EventColumns.rruleKey, e.rrule);
		values.put(EventColumns.durationKey, CommonUtils.isEmpty(e.duration) ? (String) null : e.duration);
		values.put(EventColumns.lastDateKey, e.lastDate);
		values.put(EventColumns.customAppPackageKey, e.customAppPackage);
		values.put(EventColumns.customAppUriKey, e.customAppUri);
		return values;
	}
	
	
	//projection is like the "select columns" part: for optimization we ask only for the columns needed here
	public static Cursor queryEvents(Context context, String selection) {
		// selection is passed as raw SQL, with no selection arguments and no sort order, so
		// callers must quote any values in it themselves. The returned Cursor may be null, must be
		// closed by the caller, and has its columns in EventColumns.projection order, as
		// fromCursor expects.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(getEventsUri(), EventColumns.projection, selection, null, null);
		return cursor;
	}
	
	//path is like a view: source table or processed joins of source table
	public static Uri getEventsUri() {
		// CalendarContract exists from API 14 (Ice Cream Sandwich); older releases get the events
		// URI parsed from its literal string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return CalendarContract.Events.CONTENT_URI;
		}
		else {
			Uri calendarUri = Uri.parse("content://com.android.calendar/events");
			return calendarUri;
		}
	}
	//accessed by index via EventColumn.projection ordering:
	private static int nextColumnIndex = 0;
	/**
	 * Each constant takes the counter's next value in declaration order, giving 0 for id up to 14
	 * for customAppUri. This works because static initializers run top to bottom, after
	 * nextColumnIndex has been set to 0.
	 */
	private static final int 
	idColumnIndex = nextColumnIndex++,
	calendarIdColumnIndex = nextColumnIndex++,
	titleColumnIndex = nextColumnIndex++,
	descriptionColumnIndex = nextColumnIndex++,
	locationColumnIndex = nextColumnIndex++,
	colorColumnIndex = nextColumnIndex++,
	startColumnIndex = nextColumnIndex++,
	endColumnIndex = nextColumnIndex++,
	timeZoneColumnIndex = nextColumnIndex++,
	allDayColumnIndex = nextColumnIndex++,
	rruleColumnIndex = nextColumnIndex++,
	durationColumnIndex = nextColumnIndex++,
	lastDateColumnIndex = nextColumnIndex++,
	customAppPackageColumnIndex = nextColumnIndex++,
	customAppUriColumnIndex = nextColumnIndex++;
	/**
	 * Reads the row the cursor currently points at, so the caller must first move it onto a row,
	 * for example with moveToNext. Only a cursor built with EventColumns.projection has its
	 * columns at the positions these indices expect.
	 */
	public static CalendarEvent fromCursor(Cursor cursor) {
		long id = cursor.getLong(idColumnIndex);
		long calendarId = cursor.getLong(calendarIdColumnIndex);
		String title       = cursor.getString(titleColumnIndex);
		String description = cursor.getString(descriptionColumnIndex);
		String location    = cursor.getString(locationColumnIndex);
		long eventColor     = cursor.getLong(colorColumnIndex);
		long startTime          = cursor.getLong(startColumnIndex);
		long endTime            = cursor.getLong(endColumnIndex);
		String timeZone = cursor.getString(timeZoneColumnIndex);
		long allDay = cursor.getLong(allDayColumnIndex);
		String rrule = cursor.getString(rruleColumnIndex);
		String duration = cursor.getString(durationColumnIndex);
		Long lastDate = cursor.getLong(lastDateColumnIndex);
		String customAppPackage = cursor.getString(customAppPackageColumnIndex);
		String customAppUri = cursor.getString(customAppUriColumnIndex);
		return new CalendarEvent(id, calendarId, title, description, location, eventColor, startTime, endTime, timeZone, allDay, rrule, duration, lastDate, customAppPackage, customAppUri);
	}

	public static void insertEvent(Context context, @NonNull Long calendarId, CalendarEvent e) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = CalendarEvent.toContentValues(calendarId, e);
		// The Uri returned by insert is not kept, so the id of the new event is not passed back to
		// the caller.
		contentResolver.insert(CalendarEvent.getEventsUri(), values);
	}
	
	public static void updateEvent(Context context, Long calendarId, Long eventId, CalendarEvent e) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = CalendarEvent.toContentValues(calendarId, e);
		// Matches the row by id through an inline selection; for example, eventId 42 gives "_id =
		// 42". The stored calendar id is also set to the calendarId argument.
		contentResolver.update(CalendarEvent.getEventsUri(), values, "_id =" + " " + eventId, null);
	}
}
