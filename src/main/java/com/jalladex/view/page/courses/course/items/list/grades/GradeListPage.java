/*
 * Supplies the grade-specific parts of a course items list: title and empty-state resources, the
 * request for all grades of the given course ids, and how a grade maps to its course, its user
 * event and its row text. A row's title is the title of its user event, looked up among the loaded
 * items, while the slot used for a date holds the grade value. Tapping a row opens a
 * GradeDetailsPage for that grade. The two subclasses shown differ only in how they build the set
 * of course ids.
 */
package com.jalladex.view.page.courses.course.items.list.grades;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.courseitems.CourseItemsListPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.readyeducation.vistacollege.R;

import java.util.Set;

public abstract class GradeListPage extends CourseItemsListPage<Grade> {

	/**
	 * The constructor is package-private, so only classes in this package can subclass it.
	 */
	GradeListPage(MainViewController controller, @NonNull Set<Integer> courseIds) {
		super(controller, courseIds);
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.grades;
	}

	@Override
	protected int emptyStateBodyResId() {
		return R.string.grades_empty_placeholder_text;
	}

	@Override
	protected void fetchItems(@NonNull Set<Integer> courseIds, GetRequestCallBack<ResourcesListResource<Grade>> getGradesCallBack) {
		// Requests grades for every id in the set in a single call and delivers the list through
		// the given callback.
		controller.getApiManager().getAllGrades(courseIds, getGradesCallBack);
	}

	@Override
	protected int getIconResId() {
		return 2131231172;
	}

	@Override
	protected int getCourseId(@NonNull Grade grade) {
		return grade.course_id;
	}

	@Override
	protected int getEventId(@NonNull Grade grade) {
		return grade.user_event_id;
	}

	@Override
	protected String getItemTitle(@NonNull LoadedItems<Grade> loadedItems, @NonNull Grade grade) {
		UserEvent event = findEvent(loadedItems, grade);

		// A grade whose event is not among the loaded items gets an empty title rather than null.
		return event == null ? "" : event.title;
	}
	
	@Override
	@Nullable
	protected ItemBinder<AbstractUIBParams> createAdapterDecoration() {
		return new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams associatedData, @NonNull ActionCallback callback) {
				// A row with no associated grade does nothing, so performDefault is not called for
				// it either.
				Grade grade = (Grade) AbstractUIBParams.getAssociatedObject(associatedData);
				if (grade == null)
					return;

				openPage(new GradeDetailsPage(mainView, grade));

				callback.performDefault();
			}
		};
	}

	@Override
	protected String getDateText(@NonNull Grade grade) {
		// The row's date text shows the grade string. For example, a grade of "B+" appears where a
		// date would.
		return grade.grade;
	}
	
	@Override
	@NonNull
	public final AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_COURSES_GRADES;
	}
}
