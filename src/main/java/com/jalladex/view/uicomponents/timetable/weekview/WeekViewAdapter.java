package com.jalladex.view.uicomponents.timetable.weekview;

import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.view.uicomponents.timetable.TimetableLabels;

import java.util.List;

/**
 * Supplies the days and events the {@link WeekView} draws.
 */
public abstract class WeekViewAdapter {
	
	/**
	 * An event of a day: timed (start and end hour) or lasting all day.
	 */
	public static class DayHeader {
		/**
		 * Fractional hours on the same scale as TimetableLabels.toHourPosition, e.g. 9.5 for 9:30.
		 */
		public final double startHour;
		public final double endHour;
		public final String title;
		public final int color;
		@Nullable public final Object data;
		
		public DayHeader(double startHour, double endHour, String title, int color, @Nullable Object data) {
			this.startHour = startHour;
			this.endHour = endHour;
			this.title = title;
			this.color = color;
			this.data = data;
		}
		
		/**
		 * The ranges are half open, so back to back events such as 9 to 10 and 10 to 11 do not
		 * overlap.
		 */
		public boolean overlaps(DayHeader other) {
			return startHour < other.endHour && other.startHour < endHour;
		}
	}
	
	/**
	 * @return the hour the week view scrolls to
	 */
	public abstract double getDayStartHour();
	
	public abstract void onEventClick(DayHeader event);
	
	public abstract boolean isToday(int index);
	
	public abstract int getDayCount();
	
	public abstract CalendarDay getDay(int index);
	
	/**
	 * @return the all-day events of the day, listed above the hours
	 */
	public abstract List<DayHeader> getAllDayHeaders(int index);
	
	/**
	 * @return the events of the day drawn at their hours
	 */
	public abstract List<DayHeader> getTimedHeaders(int index);
	
	/**
	 * @return the current time of day, in hours
	 */
	public double getCurrentHour() {
		// Reads the device clock in the default time zone on every call.
		return TimetableLabels.toHourPosition(System.currentTimeMillis());
	}
}
