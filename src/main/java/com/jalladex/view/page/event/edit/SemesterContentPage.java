/*
 * Shows the schedule's courses that belong to one UserCalendar under an uppercase "courses"
 * header, and opens a course's home page on tap. The settings button opens SemesterEditPage for
 * the same calendar. initComponents builds a two-type adapter and then calls refreshUI;
 * refreshUIImpl fetches a schedule snapshot and rebuilds the rows on the UI thread through
 * showContent. The adapter field is shared between these steps, so a refresh depends on
 * initComponents having created it.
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
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.course.SchoolCourseHomePage;
import com.jalladex.view.page.school.course.SchoolCoursePageBase;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class SemesterContentPage extends ClosableSubPage {
	
    /**
     * Supplies the title, the id used to filter courses, and the calendar passed to the edit page.
     */
    private final @NonNull UserCalendar calendar;
	
	public SemesterContentPage(@NonNull MainViewController mainController, @NonNull UserCalendar calendar) {
        super(mainController);
		this.calendar = calendar;
	}

	@Override
	protected void initComponents(View view) {
		final ListView listView = (ListView)view.findViewById(R.id.subpage_semester_content_listview);

		// Rows are plain Objects: a String header or SchoolCourse entries.
		adapter = new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public @NonNull View createItemView(int position, View view, ViewGroup parent) {
				Object row = getItem(position);
				assert row != null;
				if (row instanceof SchoolCourse) {
					SimpleListElementBuilder builder = new SimpleListElementBuilder();
					SchoolCoursePageBase.fillCourseRow(builder, (SchoolCourse)row);

					return SimpleListViews.getSimpleListElementView(controller.getActivity(), view, parent, builder);
				}
				else {
					// Any row that is not a course is drawn as a section title from its toString.
					return SimpleListViews.getSimpleListTitleView(new SimpleListTitleBuilder(controller.getActivity()).setText(row.toString()), view, parent);
				}
			}
			
			@Override
			protected boolean isSelectableItem(int position) {
				return getItemViewType(position) == 1;
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			// Returns 0 for the header and 1 for a course. Android requires each value to stay
			// below getViewTypeCount, which is 2.
			@Override
			public int getItemViewType(int position) {
				if (getItem(position) instanceof SchoolCourse)
					return 1;
				return 0;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				// Taps on anything but a course do nothing, and skip the callback's default
				// action.
				Object row = listView.getItemAtPosition(position);
				if (row instanceof SchoolCourse) {
					openPage(new SchoolCourseHomePage(mainView, ((SchoolCourse)row).id));
					
					callback.performDefault();
				}
			}
		});

		// The list stays empty until this first fetch completes.
		refreshUI();
	}
	
	@Override
	protected String getTitleString() {
		return calendar.name;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_semester_content;
	}

	
	@Override
	protected void actionSettingsButton(@NonNull ActionCallback callback) {
		openPage(new SemesterEditPage(mainView, calendar));

		callback.performDefault();
	}
	
	private StyledArrayAdapter<Object> adapter;

	@Override
	protected void refreshUIImpl(final @NonNull Runnable onComplete) {
		controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback() {
			// onComplete runs right after the rebuild is posted, so it may run before the new rows
			// are on screen.
			public void showSchedule(final @NonNull CourseSchedule schedule) {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showContent(CourseGroup.fromSchedule(schedule));
					}
				});
				onComplete.run();
			}

			@Override
			public void result(@NonNull Object schedule) {
				// A result of any other type fails here with a ClassCastException.
				showSchedule((CourseSchedule) schedule);
			}
		});
	}

	private void showContent(@Nullable List<CourseGroup> courseSchedules) {
		// Cleared first so repeated refreshes replace the rows rather than append to them.
		adapter.clear();
		
		List<SchoolCourse> schoolCourses = new ArrayList<SchoolCourse>();
		if (courseSchedules != null) {
			for (CourseGroup courseSchedule : courseSchedules) {
				// Keeps only groups with both a course and a calendar, where the calendar id
				// matches this page's calendar.
				if (courseSchedule.course != null && courseSchedule.calendar != null && courseSchedule.calendar.id == calendar.id)
					schoolCourses.add(courseSchedule.course);
			}
		}

		// The header is added only when at least one course matched, so a calendar with no courses
		// shows an empty list.
		if (!schoolCourses.isEmpty()) {
			adapter.add(CommonUtils.toUpperCaseLocale(controller.getActivity().getString(R.string.courses)));
			for (SchoolCourse course : schoolCourses)
				adapter.add(course);
		}

		// Notified once, after all rows are added.
		adapter.notifyDataSetChanged();
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SEMESTER_CONTENT;
	}
}
