package com.jalladex.view.uicomponents.timetable;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.utils.RETimeFormatter;

import java.util.GregorianCalendar;

/**
 * Static helpers only, so it cannot be instantiated.
 */
public final class TimetableLabels {
	
	private TimetableLabels() {}
	
	/**
	 * The 24 hour labels of the time column, in the device's 12/24 hour format
	 */
	@NonNull
	public static String[] getHourLabels(@NonNull Context context) {
		final boolean is24Hour = RETimeFormatter.is24HourFormat(context);
		final String[] labels = new String[24];
		for (int hour = 0; hour < 24; hour++) {
			if (is24Hour) {
				labels[hour] = hour + ":00";
			} else {
				// Midnight and noon read 12, e.g. 0 gives "12 AM", 12 gives "12 PM", 13 gives "1
				// PM".
				labels[hour] = (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " AM" : " PM");
			}
		}
		return labels;
	}
	
	/**
	 * @return the local time of day of the given moment, in hours (e.g. 13.5 for 1:30 PM)
	 */
	public static double toHourPosition(long millis) {
		// Uses the default time zone and drops milliseconds, e.g. 13:30:36 gives 13 + 0.5 + 0.01 =
		// 13.51.
		final GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		return calendar.get(GregorianCalendar.HOUR_OF_DAY) + calendar.get(GregorianCalendar.MINUTE) / 60d + calendar.get(GregorianCalendar.SECOND) / 3600d;
	}
}
