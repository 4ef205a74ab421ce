/*
 * Lists the courses from a schedule snapshot, followed by a final "None" row, and reports the
 * tapped course to the subclass. initComponents asks the schedule query for a snapshot. Its
 * callback keeps one group per course id, appends a null entry, and moves to the UI thread, where
 * showCourses installs the adapter and the click handler. A tap reports the course, or null,
 * closes the subpage and sends the course id as the analytics extra.
 */
package com.jalladex.view.page.event.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/** A Subpage used to select a class from the student's schedule 
 */
public abstract class SelectClassPage extends ClosableSubPage {
	/**
	 * Assigned in initComponents and filled later by showCourses.
	 */
	private ListView listView;
	
	@Override
	protected int getTitleStringResId() {
		return R.string.select_class;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_class;
	}


	public SelectClassPage(MainViewController mainController) {
		super(mainController);
	}
	
	/**
	 * Null means the "None" row was chosen.
	 */
	protected abstract void onCourseSelected(@Nullable SchoolCourse course);
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SELECT_FROM_CURRENT_CLASSES;
	}
	
	
	@Override
	public void initComponents(View view) {
		listView = (ListView)view.findViewById(R.id.subpage_select_class_listview);

		controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback() {
			@Override
			public void result(final @NonNull Object schedule) {
				// A result of any other type fails here with a ClassCastException.
				onCoursesLoaded((CourseSchedule) schedule);
			}
			
			public void onCoursesLoaded(final @NonNull CourseSchedule schedule) {
				// Keeps the first group for each course id and drops groups without a course, so
				// groups for ids 5, 5 and 7 yield two rows, then the null row.
				final List<Integer> idsDone = new ArrayList<>();
				final List<CourseGroup> content = new ArrayList<>();
				
				for (CourseGroup c : CourseGroup.fromSchedule(schedule)) {
					if (c.course != null && !idsDone.contains(c.course.id)) {
						idsDone.add(c.course.id);
						content.add(c);
					}
				}
				// The null entry always comes last, so "None" sits at the bottom of the list.
				content.add(null); // for the None values

				// showCourses touches views, so it is posted to the UI thread.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCourses(content);
					}
				});
			}
		});
	}

	private void showCourses(final List<CourseGroup> courses) {
		listView.setAdapter(new StyledArrayAdapter<CourseGroup>(controller.getActivity(), android.R.layout.simple_list_item_1, courses) {
			@Override
			public @NonNull View createItemView(int position, View view, ViewGroup parent) {
				CourseGroup courseSchedule;
				// Positions past the end, and null items, both render as the "None" row.
				if (position >= getCount()) 
					courseSchedule = null;
				else 
					courseSchedule = getItem(position);
				
				SimpleListElementBuilder elementBuilder = new SimpleListElementBuilder();
				// The course code is always the title. Name and description are added only when
				// non-empty.
				if (courseSchedule != null && courseSchedule.course != null) {
					elementBuilder.setTitle(courseSchedule.course.course_code);
					if (!CommonUtils.isEmpty(courseSchedule.course.course_name))
						elementBuilder.setShortDescription(courseSchedule.course.course_name);
					if (!CommonUtils.isEmpty(courseSchedule.course.course_description))
						elementBuilder.setLongDescription(courseSchedule.course.course_description);
				}
				else 
					elementBuilder.setTitle(controller.getActivity().getString(R.string.none));
					
				return SimpleListViews.getSimpleListElementView(controller.getActivity(), view, parent, elementBuilder);
			}
		});
		// The wait view is hidden only after the adapter is set.
		setWaitViewVisible(false);

		listView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				// Indexes the same list the adapter shows, so the last position gives the null
				// "None" entry.
				CourseGroup courseSchedule = courses.get(position);
				onCourseSelected(courseSchedule == null ? null : courseSchedule.course);
				closeSubPage();
				// The extra is the course id, or null for "None".
				callback.performWithExtra(courseSchedule == null ? null : courseSchedule.course == null ? null : courseSchedule.course.id);
			}
		});
	}
}
