/*
 * Quiz list for several courses: hands the whole id set to QuizEventListPage, which keeps quizzes
 * whose extra_id maps to one of these courses, and tags the page with its own analytics context.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;

import java.util.Set;

public class CoursesQuizzesPage extends QuizEventListPage {
	
	public CoursesQuizzesPage(MainViewController mainView, @NonNull Set<Integer> courseIds) {
		super(mainView, courseIds);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSES_QUIZZES;
	}
	
}
