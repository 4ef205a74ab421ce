/*
 * Groups course meeting times per calendar. Meetings that share code, section, clock times, active
 * range and location collapse into one group, with at most one entry per weekday. Static helpers
 * turn such a group into display text. addTimes fills a map from calendar id to CourseTimeKey to
 * group list, and getGroupedTimes reads one calendar's groups back in display order. The instance
 * keeps state across calls, so times added earlier stay grouped with times added later.
 */
package com.jalladex.view.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseTimeGrouper {
	
	/**
	 * Calendar id to groups. Each group list is kept sorted by day_of_week and never holds two
	 * times with the same day_of_week.
	 */
	private final Map<Integer, Map<CourseTimeKey, List<SchoolCourseTime>>> timesByCalendar;
	
	public CourseTimeGrouper() {
		timesByCalendar = new HashMap<>();
	}
	
	/**
	 * Identity of a group. equals and hashCode use all nine fields, so two times share a group
	 * only if every field matches, while ordering looks at just four of them.
	 */
	public static final class CourseTimeKey implements Comparable {
		public final String courseTimeCode;
		final String sectionName;
		final Long startTime, endTime, activeFrom, activeUntil;
		final String location;
		final Double latitude, longitude;
		
		/**
		 * Copies only the grouping fields. day_of_week, calendar_id and section_type are left out,
		 * so meetings that differ only by weekday get equal keys.
		 */
		public CourseTimeKey(@NonNull SchoolCourseTime courseTime) {
			this(courseTime.course_time_code, courseTime.section_name, 
					courseTime.start_time, courseTime.end_time, courseTime.active_from, courseTime.active_until, 
					courseTime.location, courseTime.latitude, courseTime.longitude);
		}
		
		private CourseTimeKey(String courseTimeCode, String sectionName, long startTime, long endTime, long activeFrom, long activeUntil,
				String location, double latitude, double longitude) {
			this.courseTimeCode = courseTimeCode;
			this.sectionName = sectionName;
			this.startTime = startTime;
			this.endTime = endTime;
			this.activeFrom = activeFrom;
			this.activeUntil = activeUntil;
			this.location = location;
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		/**
		 * Compares code, then section name, then active-from, then start time, each with the
		 * null-safe helper. The first non-zero result decides, and keys equal on all four compare
		 * as 0.
		 */
		public int compareKey(@NonNull CourseTimeKey otherKey) {
			int compare;
			if ((compare = CommonUtils.compareNullSafe(courseTimeCode, otherKey.courseTimeCode)) != 0)  return compare;
			if ((compare = CommonUtils.compareNullSafe(sectionName, otherKey.sectionName)) != 0) return compare;
			if ((compare = CommonUtils.compareNullSafe(activeFrom, otherKey.activeFrom)) != 0) return compare;
			if ((compare = CommonUtils.compareNullSafe(startTime, otherKey.startTime)) != 0) return compare;
			return 0;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CourseTimeKey))  return false;
			CourseTimeKey key = (CourseTimeKey)obj;
			return CommonUtils.equalsNullSafe(courseTimeCode, key.courseTimeCode) &&
					CommonUtils.equalsNullSafe(sectionName, key.sectionName) &&
					CommonUtils.equalsNullSafe(startTime, key.startTime) &&
					CommonUtils.equalsNullSafe(endTime, key.endTime) &&
					CommonUtils.equalsNullSafe(activeFrom, key.activeFrom) &&
					CommonUtils.equalsNullSafe(activeUntil, key.activeUntil) &&
					CommonUtils.equalsNullSafe(location, key.location) &&
					CommonUtils.equalsNullSafe(latitude, key.latitude) &&
					CommonUtils.equalsNullSafe(longitude, key.longitude);
		}
		
		@Override
		public int hashCode() {
			// Sums the null-safe hashes of the same fields that equals checks, keeping hashing in
			// step with equals as HashMap lookups need.
			return CommonUtils.hashCodeNullSafe(courseTimeCode) + 
					CommonUtils.hashCodeNullSafe(sectionName) +
					CommonUtils.hashCodeNullSafe(startTime) +
					CommonUtils.hashCodeNullSafe(endTime) +
					CommonUtils.hashCodeNullSafe(activeFrom) +
					CommonUtils.hashCodeNullSafe(activeUntil) + 
					CommonUtils.hashCodeNullSafe(location) +
					CommonUtils.hashCodeNullSafe(latitude) +
					CommonUtils.hashCodeNullSafe(longitude);
		}
		
		@Override
		public int compareTo(@NonNull Object obj) {
			// The raw Comparable lets any object in, and the cast throws ClassCastException for
			// anything that is not a CourseTimeKey.
			return compareKey((CourseTimeKey)obj);
		}
	}
	
	public static CharSequence formatTimes(@NonNull Context context, List<SchoolCourseTime> courseTimes) {
		return formatTimesWithDays(context, courseTimes, null);
	}
	
	/**
	 * Reads only the first entry. For a group from this class every entry has the same key, and
	 * the key includes start and end time, so the first entry speaks for all. With dayCodes, the
	 * day list and a space come before the time-with-duration text; with null, only the time part
	 * is returned.
	 */
	public static CharSequence formatTimesWithDays(@NonNull Context context, List<SchoolCourseTime> courseTimes, @Nullable List<Integer> dayCodes) {
		// An empty list gives empty text instead of failing on get(0).
		if (courseTimes.isEmpty())  return "";
		
		SchoolCourseTime common = courseTimes.get(0);
		return (dayCodes == null ? "" : RETimeFormatter.getDaysListToString(context.getResources(), dayCodes) + " ") +
			RETimeFormatter.timeWithDurationToString(context, RETimeFormatter.Moment.fromEpochSeconds(common.start_time), RETimeFormatter.Moment.fromEpochSeconds(common.end_time));
	}
	
	/**
	 * Maps the three known section type codes to localized labels. Any other code yields null,
	 * which callers must handle.
	 */
	@Nullable
	public static String sectionTypeName(@NonNull Context context, int sectionTypeCode) {
		if (sectionTypeCode == SchoolCourseTime.SectionType.LECTURE.sectionTypeCode) {
			return context.getString(R.string.section_type_lecture);
		}
		else if (sectionTypeCode == SchoolCourseTime.SectionType.LABORATORY.sectionTypeCode) {
			return context.getString(R.string.section_type_laboratory);
		}
		else if (sectionTypeCode == SchoolCourseTime.SectionType.TUTORIAL.sectionTypeCode) {
			return context.getString(R.string.section_type_tutorial);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Uses the first entry, since active_from and active_until are part of the key. A value of -1
	 * marks an open end: with only until set, the text is "until" text; with only from set, it is
	 * "from" text. When both format to the same day that single date is shown, otherwise "from -
	 * until".
	 */
	public static String activeRangeText(@NonNull Context context, List<SchoolCourseTime> courseTimes) {
		if (courseTimes.isEmpty())  return "";
		
		SchoolCourseTime common = courseTimes.get(0);
		// Ongoing groups get no range text.
		if (common.isOnGoing())  return "";
		
		String from = common.active_from == -1 ? null : RETimeFormatter.dateToString(context, RETimeFormatter.Moment.fromEpochSeconds(common.active_from), Boolean.TRUE);
		String until = common.active_until == -1 ? null : RETimeFormatter.dateToString(context, RETimeFormatter.Moment.fromEpochSeconds(common.active_until), Boolean.TRUE);
		
		if (from == null) {
			return context.getString(R.string.until_x_time, until);
		}
		if (until == null) {
			return context.getString(R.string.from_x_time, from);
		}
		return from.equals(until) ? from : (from + " - " + until);
	}
	
	/**
	 * Adds in list order. Adding the same list a second time changes nothing, because every time
	 * either lacks a calendar or meets a group that already has its weekday.
	 */
	public void addTimes(List<SchoolCourseTime> courseTimes) {
		for (SchoolCourseTime courseTime : courseTimes) {
			addTime(courseTime);
		}
	}
	
	private void addTime(SchoolCourseTime courseTime) {
		// A time with no calendar cannot be filed under any calendar, so it is dropped silently.
		if (courseTime.calendar_id == null)  return;
		
		int calendarId = courseTime.calendar_id;
		
		Map<CourseTimeKey, List<SchoolCourseTime>> map = timesByCalendar.get(calendarId);
		if (map == null) {
			map = new HashMap<>();
			timesByCalendar.put(calendarId, map);
		}
		
		// Lookup uses equals and hashCode, so a new key built from a different course time finds
		// the existing list when all fields match.
		CourseTimeKey courseTimeKey = new CourseTimeKey(courseTime);
		List<SchoolCourseTime> list = map.get(courseTimeKey);
		if (list == null) {
			list = new ArrayList<>();
			map.put(courseTimeKey, list);
		}
		
		// Only the first time seen for each weekday is kept in a group; later ones with the same
		// day_of_week are discarded.
		boolean sameDay = false;
		for (SchoolCourseTime loopCourseTime : list) {
			if (loopCourseTime.day_of_week == courseTime.day_of_week) {
				sameDay = true;
				break;
			}
		}
		if (!sameDay) {
			list.add(courseTime);
			// Sorting after each insert keeps the group in weekday order for readers such as
			// earliestGregorianDay callers and the text helpers.
			Collections.sort(list, dayOrderComparator);
		}
	}
	
	/**
	 * Returns a fresh outer list, which is empty for an unknown calendar. The group lists inside
	 * are the same objects held in the map, so changing them changes this grouper.
	 */
	public List<List<SchoolCourseTime>> getGroupedTimes(@NonNull Context context, int calendarId) {
		Map<CourseTimeKey, List<SchoolCourseTime>> map = timesByCalendar.get(calendarId);
		if (map == null)  return new ArrayList<>();
		ArrayList<List<SchoolCourseTime>> list = new ArrayList<>(map.values());
		Collections.sort(list, courseListComparator(context));
		return new ArrayList<>(list);
	}
	
	private Comparator<List<SchoolCourseTime>> courseListComparator(@NonNull final Context context) {
		return new Comparator<List<SchoolCourseTime>>() {
			@Override
			public int compare(List<SchoolCourseTime> o1, List<SchoolCourseTime> o2) {
				return compareGroups(context, o1, o2);
			}
		};
	}
	
	/**
	 * Orders groups by the section name helper, then by the section type label helper, then by
	 * weekday index. Only when the weekday indexes are equal does it fall back to the earliest
	 * start time. A null list sorts first.
	 */
	private int compareGroups(@NonNull Context context, List<SchoolCourseTime> list1, List<SchoolCourseTime> list2) {
		if (list1 == null && list2 == null)  return 0;
		if (list1 == null)  return -1;
		if (list2 == null)  return 1;
		
		int compare = CommonUtils.compareNullSafe(earliestSectionName(list1), earliestSectionName(list2));
		if (compare != 0)  return compare;
		
		compare = CommonUtils.compareNullSafe(earliestSectionType(context, list1), earliestSectionType(context, list2));
		if (compare != 0)  return compare;
		
		int gregorianDay1 = earliestGregorianDay(list1);
		int gregorianDay2 = earliestGregorianDay(list2);
		Comparable gregorian1 = gregorianDay1;
		Comparable gregorian2 = gregorianDay2;
		// On a tie both comparables are switched to start times together, so the two sides of the
		// comparison stay the same type.
		if (gregorianDay1 == gregorianDay2) {
			gregorian1 = earliestStartTime(list1);
			gregorian2 = earliestStartTime(list2);
		}
		
		compare = CommonUtils.compareNullSafe(gregorian1, gregorian2);
		return compare;
	}
	
	/**
	 * Ascending by raw day_of_week value; a null entry sorts before the other side.
	 */
	private static final Comparator<SchoolCourseTime> dayOrderComparator = new Comparator<SchoolCourseTime>() {
		@Override
		public int compare(SchoolCourseTime c1, SchoolCourseTime c2) {
			if (c1 == null)  return -1;
			if (c2 == null)  return 1;
			return c1.day_of_week - c2.day_of_week;
		}
	};
	
	private String earliestSectionName(List<SchoolCourseTime> list) {
		String minSectionName = null;
		for (SchoolCourseTime courseTime : list) {
			if (minSectionName == null || minSectionName.compareTo(courseTime.section_name) < 0) {
				minSectionName = courseTime.section_name;
			}
		}
		return minSectionName;
	}
	
	private String earliestSectionType(@NonNull Context context, List<SchoolCourseTime> list) {
		String minSectionType = null;
		for (SchoolCourseTime courseTime : list) {
			String loopSectionType = sectionTypeName(context, courseTime.section_type);
			if (minSectionType == null || (loopSectionType != null && minSectionType.compareTo(loopSectionType) < 0)) {
				minSectionType = loopSectionType;
			}
		}
		return minSectionType;
	}
	
	/**
	 * Maps each day_of_week through the Gregorian code and the index helper and keeps the smallest
	 * index. An empty list yields Integer.MAX_VALUE, which sorts after any group that has a day.
	 */
	private int earliestGregorianDay(List<SchoolCourseTime> list) {
		int minGregorianDay = Integer.MAX_VALUE;
		for (SchoolCourseTime courseTime : list) {
			int loopDayIndex = CommonUtils.dayOfWeekToIndex(UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week));
			if (loopDayIndex < minGregorianDay) {
				minGregorianDay = loopDayIndex;
			}
		}
		return minGregorianDay;
	}
	
	/**
	 * Smallest start_time, or Long.MAX_VALUE when the list is empty. Within one group the key
	 * fixes the start time, so this is the shared value.
	 */
	private long earliestStartTime(List<SchoolCourseTime> list) {
		long minStartTime = Long.MAX_VALUE;
		for (SchoolCourseTime courseTime : list) {
			if (courseTime.start_time < minStartTime) {
				minStartTime = courseTime.start_time;
			}
		}
		return minStartTime;
	}
}
