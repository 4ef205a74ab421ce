/*
 * Maps instants to a fixed window of 728 consecutive day slots, each a triple of slot index,
 * CalendarDay and mutable item list. The window starts on the Sunday at or before the day 364 days
 * ahead of the input's anchor. The constructor builds the slots, a day-to-index map, the calendar
 * lookup and the excluded calendar ids. findDay and findDays then resolve times and ranges to
 * slots, clamping times outside the window to its first or last day.
 */
package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.item.Item;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.tuple.NonNullTriple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class DayIndex {
	@NonNull final RescheduleResultBuilder input;
	/**
	 * Calendar id to the calendar with its active-from and active-until values in millis.
	 */
	@NonNull final Map<Integer, NonNullTriple<UserCalendar, Long, Long>> calendarsById;
	final long startMillis;
	@NonNull final List<NonNullTriple<Integer, CalendarDay, List<Item>>> slots;
	@NonNull private final Map<CalendarDay, Integer> dayIndexByDay;
	final long endMillis;
	@NonNull final Set<Integer> excludedIds;

	DayIndex(@NonNull RescheduleResultBuilder input) {
		this.input = input;
		calendarsById = new HashMap<>();
		for (UserCalendar c : input.calendars) {
			calendarsById.put(c.id, new NonNullTriple<>(c, c.getActiveFromValueMillis(), c.getActiveUntilValueMillis()));
		}

		int daysBack = 52 * 7; // 52 weeks before the anchor day

		// Moving to the beginning
		GregorianCalendar start = new GregorianCalendar(input.anchor.year, input.anchor.month, input.anchor.day - daysBack);
		// Steps back a day at a time, at most six times, to reach a Sunday.
		while (start.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			start.add(Calendar.DAY_OF_WEEK, -1);
		}

		// Rebuild the calendar from its date fields only
		start = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		startMillis = start.getTimeInMillis();

		slots = new ArrayList<>();
		dayIndexByDay = new HashMap<>();
		// Covers the weeks before the anchor and as many after it
		for (int i = 0; i < 2 * daysBack; i++) {
			CalendarDay day = new CalendarDay(start);
			List<Item> items = new ArrayList<>();
			slots.add(new NonNullTriple<>(i, day, items));
			dayIndexByDay.put(day, i);
			start.add(Calendar.DAY_OF_MONTH, 1);
		}

		// The midnight after the last slot, so the window spans startMillis up to but not
		// including endMillis.
		endMillis = start.getTimeInMillis();
		excludedIds = loadExcludedIds();
	}

	@NonNull
	private Set<Integer> loadExcludedIds() {
		RescheduleResultBuilder.SavedState state = input.state;
		TreeSet<Integer> ids = new TreeSet<>();
		if (state == null) {
			return ids;
		}

		// Names that are null, start with "SYSTEM-" or fail to parse as integers are skipped; a
		// parse failure only prints a trace.
		for (String name : state.names) {
			if (name == null) continue;
			if (name.startsWith("SYSTEM-")) continue;

			try {
				ids.add(Integer.parseInt(name));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		return ids;
	}

	@NonNull
	private CalendarDay dayAt(long millis) {
		// Uses the default time zone; the lookup depends on CalendarDay equality matching the days
		// built in the constructor.
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		return new CalendarDay(c);
	}

	@Nullable
	NonNullTriple<Integer, CalendarDay, List<Item>> findDay(long millis) {
		CalendarDay key = dayAt(millis);
		Integer exact = dayIndexByDay.get(key);
		if (exact == null) {
			// When the day has no slot, a time before the first slot maps to the first slot and a
			// time after the last slot's start maps to the last; anything else gives null.
			if (slots.isEmpty()) return null;
			NonNullTriple<Integer, CalendarDay, List<Item>> firstSlot = slots.get(0);
			if (firstSlot.getSecond().getCalendarMillis() > millis) return firstSlot;
			int last = slots.size() - 1;
			NonNullTriple<Integer, CalendarDay, List<Item>> lastSlot = slots.get(last);
			if (lastSlot.getSecond().getCalendarMillis() < millis) return lastSlot;
			return null;
		}
		return slots.get(exact);
	}

	@NonNull
	List<NonNullTriple<Integer, CalendarDay, List<Item>>> findDays(long start, long end) {
		ArrayList<NonNullTriple<Integer, CalendarDay, List<Item>>> l = new ArrayList<>();

		if (start > end) return l;
		// A range ending at or before the window start (for an empty range, before it) gives no
		// slots, while one lying wholly after the window clamps to the last slot.
		if (start < end ? end <= startMillis : end < startMillis) return l;

		NonNullTriple<Integer, CalendarDay, List<Item>> inclusiveStart = findDay(start);
		if (inclusiveStart == null) return l;

		int inclusiveStartIndex = inclusiveStart.getFirst();

		Integer inclusiveEndIndex = null;

		if (start == end) {
			inclusiveEndIndex = inclusiveStartIndex;
		} else {
			NonNullTriple<Integer, CalendarDay, List<Item>> inclusiveEnd = findDay(end);
			if (inclusiveEnd == null) {
				inclusiveEndIndex = null;
			} else if (inclusiveEnd.getSecond().getCalendarMillis() == end) {
				// An end exactly on a midnight leaves that day out, but never drops below the
				// start day.
				inclusiveEndIndex = Math.max(inclusiveStartIndex, inclusiveEnd.getFirst() - 1);
			} else {
				inclusiveEndIndex = inclusiveEnd.getFirst();
			}
		}

		if (inclusiveEndIndex == null) return l;

		for (int i = inclusiveStartIndex; i <= inclusiveEndIndex; i++) {
			l.add(slots.get(i));
		}

		return l;
	}
}
