/*
 * Builds the course timetable from user calendars and courses. The constructor keeps only
 * course-type calendars, indexes calendars and courses by id, and collects every course time. It
 * then groups the times by calendar and course into CourseGroup objects, which are reachable as a
 * nested map. Both results are fixed at construction and returned as the same objects on each
 * getter call.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CourseSchedule {
	
	//---------------------------------------
	// ATTRIBUTES
	//---------------------------------------

	@NonNull private final Collection<SchoolCourseTime> courseTimes;
	@NonNull private final Map<UserCalendar, Map<SchoolCourse, CourseGroup>> groupsByCalendar;
	
	//---------------------------------------
	// CONSTRUCTORS
	//---------------------------------------
	
	public CourseSchedule(@NonNull final Collection<UserCalendar> calendars, @NonNull final Collection<SchoolCourse> courses) {
		
		// Only course calendars are indexed, so buildGroups silently drops times that point to any
		// other calendar.
		final Map<Integer, UserCalendar> calendarsById = indexCalendarsById(filterCourseCalendars(calendars));
		final Map<Integer, SchoolCourse> coursesById = indexCoursesById(courses);
		
		// This list holds every course's times, including those whose calendar was filtered out or
		// is unknown.
		courseTimes = collectCourseTimes(courses);
		groupsByCalendar = buildGroups(courses, calendarsById, coursesById);
	}
	
	//---------------------------------------
	// UTILS
	//---------------------------------------

	// Keeps only course calendars
	private static List<UserCalendar> filterCourseCalendars(@NonNull final Collection<UserCalendar> calendars) {
        final ArrayList<UserCalendar> courseCalendars = new ArrayList<>();
        for(final UserCalendar calendar:calendars) {
        	// The decision is made on the calendar's type value alone.
        	if(UserCalendar.isCoursesCalendar(calendar.type)) {
				courseCalendars.add(calendar);
			}
		}
        return courseCalendars;
	}
	
	@NonNull
	private static Map<UserCalendar, Map<SchoolCourse,CourseGroup>> buildGroups(
			@NonNull final Collection<SchoolCourse> courses,
            @NonNull final Map<Integer, UserCalendar> calendarsById,
            @NonNull final Map<Integer, SchoolCourse> coursesById
	) {
		final Map<UserCalendar, Map<SchoolCourse,CourseGroup>> groups = new HashMap<>();
		
		// The key is (calendar id, course id). For example, a course 7 with times in calendars 1,
		// 1 and 2 ends up as two entries: (1,7) with two times and (2,7) with one.
		final Map<NonNullPair<Integer, Integer>, Collection<SchoolCourseTime>> timesByKey = new HashMap<>();
		
		for(final SchoolCourse course:courses) {
			for(final SchoolCourseTime courseTime:course.time_info) {
				final UserCalendar calendar = calendarsById.get(courseTime.calendar_id);
				
				// This covers times whose calendar id is not a course calendar or is absent from
				// the input.
				if(calendar == null) {
					continue;
				}
				
				// The key uses course.id, not the course object. Two courses sharing an id
				// therefore merge their times under one key.
				final NonNullPair<Integer, Integer> key = new NonNullPair<>(calendar.id, course.id);
				
				Collection<SchoolCourseTime> times = timesByKey.get(key);
				if(times == null) {
					times = new ArrayList<>();
					timesByKey.put(key, times);
				}
				
				times.add(courseTime);
			}
		}
		
		for(final NonNullPair<Integer, Integer> key:timesByKey.keySet()) {
			final UserCalendar calendar = calendarsById.get(key.getFirst());
			// If ids repeat, this resolves to the last course indexed with that id.
			final SchoolCourse course = coursesById.get(key.getSecond());
			
			final Collection<SchoolCourseTime> times = timesByKey.get(key);
			// This is only a guard, since every key was built from a calendar found in
			// calendarsById and from an iterated course.
			if(calendar == null || course == null || times == null) {
				continue;
			}
			
			Map<SchoolCourse, CourseGroup> courseGroups = groups.get(calendar);
			if(courseGroups == null) {
				courseGroups = new HashMap<>();
				groups.put(calendar, courseGroups);
			}
			
			// Each (calendar, course) pair maps to exactly one group holding all of its times.
			courseGroups.put(course, new CourseGroup(calendar, course, times));
		}
		
		return groups;
	}
	
	@NonNull
	private static Map<Integer, UserCalendar> indexCalendarsById(@NonNull final Collection<UserCalendar> calendars) {
		final Map<Integer, UserCalendar> calendarsById = new HashMap<>();
		for(final UserCalendar calendar:calendars) {
			// When ids repeat, a later calendar replaces the earlier one.
			calendarsById.put(calendar.id, calendar);
		}
		return calendarsById;
	}
	
	@NonNull
	private static Map<Integer, SchoolCourse> indexCoursesById(@NonNull final Collection<SchoolCourse> courses) {
		final Map<Integer, SchoolCourse> coursesById = new HashMap<>();
		for(final SchoolCourse course:courses) {
			coursesById.put(course.id, course);
		}
		return coursesById;
	}
	
	@NonNull
	private static Collection<SchoolCourseTime> collectCourseTimes(@NonNull final Collection<SchoolCourse> courses) {
		final Collection<SchoolCourseTime> courseTimes = new ArrayList<>();
		for(final SchoolCourse course:courses) {
			// The times are added in course order, followed by each course's own time order.
			courseTimes.addAll(course.time_info);
		}
		return courseTimes;
	}

	//---------------------------------------
	// GETTERS
	//---------------------------------------

	@NonNull public Collection<SchoolCourseTime> getCourseTimes() { return courseTimes; }
	@NonNull public Map<UserCalendar, Map<SchoolCourse,CourseGroup>> getGroupsByCalendar() { return groupsByCalendar; }
}
