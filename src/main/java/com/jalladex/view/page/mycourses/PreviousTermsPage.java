/*
 * Past-term course page, opened from the previous-terms row: lists calendars whose active-until
 * time has passed, newest first. It uses the previous_terms title and analytics context, with
 * "previous" appended to the page id.
 */
package com.jalladex.view.page.mycourses;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class PreviousTermsPage extends CoursesListPage {
	
	PreviousTermsPage(@NonNull MainViewController mainView) {
		super(mainView, CourseListBuilder.TermFilter.PREVIOUS_ONLY);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.PREVIOUS_TERMS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.previous_terms;
	}
	
	@Override
	public String getPageUniqueID() {
		return super.getPageUniqueID() + "previous";
	}
}
