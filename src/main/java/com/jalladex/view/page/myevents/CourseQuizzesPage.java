/*
 * Quiz list for a single course: the id is wrapped in a one-element set so the course-name cache
 * in QuizEventListPage keeps only that course, and the page reports its own analytics context.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;

import java.util.Collections;

public class CourseQuizzesPage extends QuizEventListPage {
	
	public CourseQuizzesPage(MainViewController mainView, @Nullable Integer courseId) {
		super(mainView, Collections.singleton(courseId));
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSE_QUIZZES;
	}
	
}
