package com.jalladex.view.uicomponents.timetable.weekview;

/**
 * Implemented by whoever follows which day the week view shows first.
 */
public interface WeekViewListener {
	
	/**
	 * Called when the day displayed first in the week view changes
	 * @param index the day index
	 */
	void onDaySelected(int index);
}
