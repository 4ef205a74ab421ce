/*
 * Grade list page for a caller-chosen set of course ids, passed unchanged to the shared grade list
 * behaviour.
 */
package com.jalladex.view.page.courses.course.items.list.grades;

import androidx.annotation.NonNull;

import com.jalladex.view.MainViewController;

import java.util.Set;

public class CourseSetGradeListPage extends GradeListPage {
	
	public CourseSetGradeListPage(MainViewController controller, @NonNull Set<Integer> courseIds) {
		super(controller, courseIds);
	}
}
