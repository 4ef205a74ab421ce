/*
 * Turns a RescheduleResultBuilder's events, course times and synced calendar items into one flat,
 * day-ordered agenda list. fillAgenda builds a DayIndex and routes each source item into per-day
 * item lists through findDays or findDay. It then walks the index's slots in order: each day gets
 * a MarkerItem, its items are sorted with Item.ORDER and appended to items, and its index, start
 * offset and item list are recorded. build runs that pass and hands this builder to
 * RescheduleIndex; the lists are only appended to and never cleared.
 */
package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.calendar.CalendarEvent;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.DayWrapper;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseEventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseTimeItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.EventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.Item;
import com.jalladex.controller.service.reschedule.model.schedule.item.MarkerItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.TaskItem;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.tuple.NonNullTriple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AgendaBuilder {
	/**
	 * Every day's sorted items laid end to end, each day's block including its MarkerItem.
	 */
	@NonNull final List<Item> items = new ArrayList<>();
	final List<CalendarDay> days = new ArrayList<>();
	final List<DayWrapper> weekStarts = new ArrayList<>();
	/**
	 * Maps a day to its index in days.
	 */
	final Map<CalendarDay, Integer> dayPositions = new HashMap<>();
	/**
	 * Maps a day to the index in items where its block begins; with 3 items plus a marker on the
	 * first day, the second day starts at 4.
	 */
	final Map<CalendarDay, Integer> dayStarts = new HashMap<>();
	final Map<CalendarDay, List<Item>> itemsByDay = new HashMap<>();

	@NonNull private final RescheduleResultBuilder input;

	AgendaBuilder(@NonNull RescheduleResultBuilder input) {
		this.input = input;
	}

	/**
	 * Adds one TaskItem per drawn day the span touches, with times as millisecond offsets from
	 * that day's start; on later days of a multi-day span the start offset is negative.
	 */
	private static void addTimeSpans(@NonNull DayIndex o, @NonNull CalendarEvent e) {
		long startMillis = e.startTime;
		long endMillis = e.endTime;

		for (NonNullTriple<Integer, CalendarDay, List<Item>> slot : o.findDays(startMillis, endMillis)) {
			CalendarDay day = slot.getSecond();
			int startTime = (int) (startMillis - day.getCalendarMillis());
			int endTime = (int) (endMillis - day.getCalendarMillis());

			slot.getThird().add(new TaskItem(day, e, startTime, endTime));
		}
	}

	private static void addCourse(@NonNull DayIndex o, @NonNull SchoolCourse course) {
		for (SchoolCourseTime t : course.time_info) {
			addCourseTime(o, course, t);
		}
	}

	private static void addCourseTime(@NonNull DayIndex o, @NonNull SchoolCourse course, @NonNull SchoolCourseTime t) {
		// Course times in an excluded calendar, or in a calendar not found in calendarsById, add
		// nothing.
		if (o.excludedIds.contains(t.calendar_id)) return;

		UserCalendar c = o.input.calendarsById.get(t.calendar_id);
		if (c == null) return;

		// The course time's active range, computed with the calendar's own active bounds passed
		// in, limits which days are searched.
		long activeFrom = t.getActiveFromEpochTimeMillis(c.getActiveFromValueMillis());
		long activeUntil = t.getActiveUntilEpochTimeMillis(c.getActiveUntilValueMillis());

		for (NonNullTriple<Integer, CalendarDay, List<Item>> slot : o.findDays(activeFrom, activeUntil)) {
			CalendarDay day = slot.getSecond();
			List<Item> items = slot.getThird();
			// Converts the stored weekday code to a java.util.Calendar weekday so only matching
			// days get the course time.
			int gregorianCode = UserEvent.getGregorianCodeFromDayCode(t.day_of_week);
			if (gregorianCode == day.getCalendar().get(Calendar.DAY_OF_WEEK)) {
				// Times are multiplied by 1000 to milliseconds from day start, so 32400 becomes
				// 32400000.
				int startTime = t.start_time * 1000;
				int endTime = t.end_time * 1000;
				items.add(new CourseTimeItem(day, c, course, t, startTime, endTime));
			}
		}
	}

	private static void addEvent(@NonNull DayIndex o, @NonNull UserEvent e) {
		if (o.excludedIds.contains(e.calendar_id)) return;
		long start = e.getStartTimeEpochMillis();
		long end = e.getEndTimeEpochMillis();

		// Skip any event that starts after the last drawn day
		if (start > o.endMillis) return;

		// Skip any event that ended before the first drawn day
		if (end < o.startMillis) return;

		// To-dos go only on the day containing their start time and carry no end offset.
		if (UserEvent.UserEventType.isTodo(e.type)) {
			addTodo(o, e, start);
			return;
		}

		if (e.is_recurring) {
			addRecurringEvent(o, e, start, end);
		} else {
			addSingleEvent(o, e, start, end);
		}
	}

	private static void addTodo(@NonNull DayIndex o, @NonNull UserEvent e, long start) {
		// Unlike other events, a to-do whose calendar is not in calendarsById is dropped; it is
		// also dropped when findDay finds no drawn day for its start.
		NonNullTriple<UserCalendar, Long, Long> calendarInfo = o.calendarsById.get(e.calendar_id);
		if (calendarInfo == null) return;

		NonNullTriple<Integer, CalendarDay, List<Item>> slot = o.findDay(start);
		if (slot == null) return;
		CalendarDay day = slot.getSecond();
		// The course lookup may yield null when extra_id matches no course.
		SchoolCourse course = o.input.coursesById.get(e.extra_id);
		int startTime = (int) (start - day.getCalendarMillis());
		slot.getThird().add(new CourseEventItem(day, calendarInfo.getFirst(), e, course, startTime));
	}

	private static void addRecurringEvent(@NonNull DayIndex o, @NonNull UserEvent e, long start, long end) {
		NonNullTriple<UserCalendar, Long, Long> calendarInfo = o.calendarsById.get(e.calendar_id);
		UserCalendar calendar = calendarInfo == null ? null : calendarInfo.getFirst();
		SchoolCourse course = o.input.coursesById.get(e.extra_id);
		List<NonNullTriple<Integer, CalendarDay, List<Item>>> slots = o.findDays(start, end);
		// For each day in the event's range, every recurring entry whose weekday matches adds its
		// own EventItem, so two entries on one weekday give that day two items.
		for (int slotPos = 0; slotPos < slots.size(); slotPos++) {
			NonNullTriple<Integer, CalendarDay, List<Item>> slot = slots.get(slotPos);
			for (RecurringTimeInformation t : e.recurring_time_info) {
				CalendarDay day = slot.getSecond();
				List<Item> items = slot.getThird();

				// Each day takes the entries whose weekday matches.
				int gregorianCode = UserEvent.getGregorianCodeFromDayCode(t.recurring_day_of_week);
				if (gregorianCode != day.getCalendar().get(Calendar.DAY_OF_WEEK)) continue;

				int startTime = (int) t.recurring_start_time * 1000;
				int endTime = (int) t.recurring_end_time * 1000;

				items.add(new EventItem(day, calendar, e, course, startTime, endTime));
			}
		}
	}

	private void fillAgenda() {
		DayIndex o = new DayIndex(input);

		for (UserEvent e : input.events) {
			addEvent(o, e);
		}

		for (SchoolCourse s : input.courses) {
			addCourse(o, s);
		}

		for (CalendarEvent e : input.syncedItems) {
			addTimeSpans(o, e);
		}

		// Running count of items already appended, used as each day's start offset.
		int start = 0;
		for (NonNullTriple<Integer, CalendarDay, List<Item>> data : o.slots) {
			CalendarDay day = data.getSecond();
			List<Item> items = data.getThird();

			// Recorded before the add, so the value equals the day's index in days.
			dayPositions.put(day, days.size());

			days.add(day);
			// Sundays are recorded as week starts.
			if (day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				weekStarts.add(new DayWrapper(day));
			}
			// The marker is added before sorting, so Item.ORDER decides where it ends up within
			// the day.
			items.add(0, new MarkerItem(day));

			dayStarts.put(day, start);
			itemsByDay.put(day, items);

			Collections.sort(items, Item.ORDER);

			this.items.addAll(items);

			// Advances by the day's item count including the marker.
			start += items.size();
		}
	}

	private static void addSingleEvent(@NonNull DayIndex o, @NonNull UserEvent e, long start, long end) {
		NonNullTriple<UserCalendar, Long, Long> calendarInfo = o.calendarsById.get(e.calendar_id);
		UserCalendar calendar = calendarInfo == null ? null : calendarInfo.getFirst();
		// Offsets are relative to each day's start, so a two-day event gets a negative start or an
		// end past the day on its respective days.
		for (NonNullTriple<Integer, CalendarDay, List<Item>> slot : o.findDays(start, end)) {
			CalendarDay day = slot.getSecond();
			SchoolCourse course = o.input.coursesById.get(e.extra_id);
			long calendarMillis = day.getCalendarMillis();
			slot.getThird().add(new EventItem(day, calendar, e, course, (int) (start - calendarMillis), (int) (end - calendarMillis)));
		}
	}

	/**
	 * Fills the agenda, then passes this builder, whose fields RescheduleIndex can read, to the
	 * index.
	 */
	public RescheduleIndex build() {
		fillAgenda();
		return new RescheduleIndex(this);
	}
}
