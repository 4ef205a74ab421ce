package com.jalladex.controller.service.reschedule.model.schedule;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.Collection;

public final class CourseGroup {
	
	//---------------------------------------
	// ATTRIBUTES
	//---------------------------------------
	
	@NonNull public final UserCalendar calendar;
	@NonNull public final SchoolCourse course;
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
}
