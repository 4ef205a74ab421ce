/*
 * Assignment list across a set of courses: before the to-do entries load, the course-name cache is
 * filled from a schedule snapshot. An entry is then kept only if the cache holds a name for its
 * event's extra_id and the entry carries a course. The order matters, because matchesFilter reads
 * the cache that loadItems fills first.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.Set;

public class CoursesAssignmentsPage extends AssignmentEventListPage {
	
	private final CourseNameCache courseNames;
	
	public CoursesAssignmentsPage(MainViewController mainView, @NonNull Set<Integer> courseIds) {
		super(mainView);
		courseNames = new CourseNameCache(mainView, courseIds);
	}
	
	protected boolean isCourseMatch(@NonNull EventWithCourse ewc) {
		// Keyed by the event's extra_id; the name found is only tested for null, and the entry
		// must also have a course attached.
		UserEvent userEvent = toEvent(ewc);
		int id = userEvent.extra_id;
		String courseName = courseNames.getCourseName(id);
		return courseName != null && ewc.course != null;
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
		return isCourseMatch(item);
	}
	
	@Override
	protected Integer getAddButtonType() {
		return 8;
	}
	
	@Override
	protected void loadItems(final NonNullResultCallback<List<EventWithCourse>> callback) {
		// The parent chain (to-do entries, then the type-8 filter) starts only inside the cache
		// callback, so filtering never runs against an unfilled cache on this path.
		courseNames.loadCourseNames(new ResultCallback<Void>() {
			@Override
			public void result(@Nullable Void result) {
				CoursesAssignmentsPage.super.loadItems(callback);
			}
		});
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSES_ASSIGNMENTS;
	}
	
}
