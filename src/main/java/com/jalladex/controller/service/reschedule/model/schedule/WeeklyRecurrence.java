/*
 * Describes a weekly repetition as a start time plus the weekdays it occurs on. The weekdays are
 * stored as java.util.Calendar day constants. expand turns the repetition into one recurring time
 * entry per selected weekday, all sharing the same date range.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class WeeklyRecurrence {
	
	//---------------------------------------
	// ATTRIBUTES
	//---------------------------------------
	
	public final long startTime;
	public final List<Integer> days;
	
	//---------------------------------------
	// CONSTRUCTORS
	//---------------------------------------
	
	public WeeklyRecurrence(
			final long startTime,
			final boolean monday,
			final boolean tuesday,
			final boolean wednesday,
			final boolean thursday,
			final boolean friday,
			final boolean saturday,
			final boolean sunday
	) {
		this.startTime = startTime;
		
		// The days are always stored in Monday-to-Sunday order, whatever the numeric values of the
		// Calendar constants. Sunday comes last even though Calendar.SUNDAY is 1.
		days = new ArrayList<>();
		if(monday) {
			days.add(Calendar.MONDAY);
		}
		if(tuesday) {
			days.add(Calendar.TUESDAY);
		}
		if(wednesday) {
			days.add(Calendar.WEDNESDAY);
		}
		if(thursday) {
			days.add(Calendar.THURSDAY);
		}
		if(friday) {
			days.add(Calendar.FRIDAY);
		}
		if(saturday) {
			days.add(Calendar.SATURDAY);
		}
		if(sunday) {
			days.add(Calendar.SUNDAY);
		}
	}
	
	//---------------------------------------
	// LOGIC
	//---------------------------------------

	public List<RecurringTimeInformation> expand(final long startDateInclusive, final long endDateExclusive) {
		// When no weekday is selected, the result is null rather than an empty list, and callers
		// must handle that.
		if(days.isEmpty()) {
			return null;
		}
		
		final List<RecurringTimeInformation> parts = new ArrayList<>();
		
		for(final Integer gregorianCode:days) {
			// The Calendar constant is translated to the event API's own day code before it is
			// stored.
			final int dayCode = UserEvent.getDayCodeFromGregorianCode(gregorianCode);
			
			// Every part receives the identical inclusive start and exclusive end. With Monday and
			// Friday selected, there are two parts that differ only in day code.
			final RecurringTimeInformation info = new RecurringTimeInformation(dayCode, startDateInclusive, endDateExclusive);
			
			parts.add(info);
		}
		
		return parts;
	}
}
