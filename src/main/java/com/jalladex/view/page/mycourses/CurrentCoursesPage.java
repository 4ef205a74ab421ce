/*
 * Current-term course page: lists only calendars whose active-until time is still ahead. It uses
 * the my_courses title, reports the MY_COURSES analytics context, and appends "course" to the
 * inherited page id.
 */
package com.jalladex.view.page.mycourses;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class CurrentCoursesPage extends CoursesListPage {
	
	public CurrentCoursesPage(@NonNull MainViewController mainView) {
		super(mainView, CourseListBuilder.TermFilter.CURRENT_ONLY);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSES;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_courses;
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + "course";
	}
}
