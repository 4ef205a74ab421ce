/*
 * Grade list page for one course; it wraps the given id in a one-element set for the shared grade
 * list behaviour.
 */
package com.jalladex.view.page.courses.course.items.list.grades;

import androidx.annotation.Nullable;

import com.jalladex.view.MainViewController;

import java.util.Collections;

public class SingleCourseGradeListPage extends GradeListPage {

	public SingleCourseGradeListPage(MainViewController controller, @Nullable Integer courseId) {
		super(controller, Collections.singleton(courseId));
	}
}
