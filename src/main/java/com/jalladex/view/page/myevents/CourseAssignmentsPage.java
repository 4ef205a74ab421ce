/*
 * Assignment list for one course: of the type-8 entries kept by AssignmentEventListPage, only
 * those whose attached course has the given id are shown. The add button opens the event editor
 * with type 8 and this course id preset.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class CourseAssignmentsPage extends AssignmentEventListPage {
	
	private final int courseId;
	
	public CourseAssignmentsPage(MainViewController mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
	}
	
	protected boolean matchesCourse(@NonNull EventWithCourse ewc) {
		// An entry with no course never matches, so assignments without a course are left out
		// here.
		SchoolCourse course = ewc.course;
		return course != null && course.id == courseId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.assignments;
	}
	
	@Override
	protected @StringRes int getEmptyBodyResId() {
		return R.string.assignments_empty_placeholder_text;
	}
	
	@Override
	protected boolean matchesFilter(@NonNull EventWithCourse item) {
		return matchesCourse(item);
	}
	
	@Override
	protected Integer getAddButtonType() {
		return 8;
	}
	
	@Override
	protected Integer getCourseId() {
		return courseId;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSE_ASSIGNMENTS;
	}
	
}
