/*
 * Bundles one course with the course times it has in one user calendar. Instances are created only
 * within this package, and fromSchedule flattens a schedule's per-calendar grouping into a single
 * list.
 */
package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CourseGroup {
	
	//---------------------------------------
	// ATTRIBUTES
	//---------------------------------------
	
	@NonNull public final UserCalendar calendar;
	@NonNull public final SchoolCourse course;
	/**
	 * Every time in this collection belongs to this course and references this calendar's id.
	 */
	@NonNull public final Collection<SchoolCourseTime> times;
	
	//---------------------------------------
	// CONSTRUCTORS
	//---------------------------------------
	
	CourseGroup(
			@NonNull final UserCalendar calendar,
			@NonNull final SchoolCourse course,
			@NonNull final Collection<SchoolCourseTime> times
	) {
		this.calendar = calendar;
		this.course = course;
		this.times = times;
	}
	
	// Lists the course groups of all calendars of a schedule
	@NonNull
	public static List<CourseGroup> fromSchedule(@NonNull final CourseSchedule schedule) {
		final List<CourseGroup> groups = new ArrayList<>();
		// The schedule's outer map is keyed by calendar and each inner map by course. A course
		// with times in two calendars therefore yields two separate groups.
		for(final Map<SchoolCourse, CourseGroup> courseGroups:schedule.getGroupsByCalendar().values()) {
			groups.addAll(courseGroups.values());
		}
		return groups;
	}
}
