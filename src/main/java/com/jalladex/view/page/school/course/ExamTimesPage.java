/*
 * Lists the user's scheduled courses that have exam times and lets the user search exam times by
 * text. It keeps two lookups from course id to exam times, both built by fillExamTimes. One is
 * refilled from the schedule in filterItems, which also records the ids that acceptsItem checks,
 * and the other is refilled on each search. A tap looks the course up in the schedule map first,
 * then in the search map, and opens a page listing those times.
 */
package com.jalladex.view.page.school.course;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.course.SchoolCourseExamTimesPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A Page which contains a list of school courses for the current user that
 * has an associated exam time.
 */
@SuppressLint("InflateParams")
public class ExamTimesPage extends SchoolCoursePageBase {

	/**
	 * Exam times per course id from the latest schedule pass; this map is checked first when a
	 * course is tapped.
	 */
	private final Map<Integer, List<SchoolCourseExamTime>> examTimesByCourseId = new HashMap<>();
	private final Set<Integer> courseIdsWithExams = new TreeSet<>();

	/**
	 * The same mapping from the latest search, used when a tapped course is not in the schedule
	 * map.
	 */
	private final Map<Integer, List<SchoolCourseExamTime>> searchExamTimesByCourseId = new HashMap<>();

	public ExamTimesPage(MainViewController controller) {
		super(controller);
	}
	
	/**
	 * Clears map, then groups exam times by school_course_id. The first time an id is seen, it
	 * also records the id and adds a SchoolCourse built from that time's name and code with an
	 * empty description, when those outputs are given. For example, times for ids 7, 7 and 9 give
	 * {7: two times, 9: one time} and courses [7, 9], one per id in first-seen order. Clearing
	 * drops only map entries, so lists already handed to an open page are left untouched.
	 */
	private void fillExamTimes(Map<Integer, List<SchoolCourseExamTime>> map, ResourcesListResource<SchoolCourseExamTime> resourcesListResource, @Nullable Set<Integer> courseIds, @Nullable List<SchoolCourse> courses) {
		map.clear();
		if(resourcesListResource != null) 
			for(final SchoolCourseExamTime examTime : resourcesListResource.resourcesList) {
				List<SchoolCourseExamTime> times = map.get(examTime.school_course_id);
				if( times == null ) {
					times = new ArrayList<>();
					map.put(examTime.school_course_id, times);
					if( courseIds != null ) courseIds.add(examTime.school_course_id);
					if( courses != null ) courses.add(new SchoolCourse(examTime.school_course_id, examTime.course_name, examTime.course_code, ""));
				}
				times.add(examTime);
			}
	}

	@Override
	@Nullable
	protected SearchDataSource<SchoolCourse> createSearchDataSource() {
		return new SearchDataSource<SchoolCourse>() {
			
			@Override
			public void search(String text, final ResultCallback<List<SchoolCourse>> callback) {
				controller.getApiManager().searchSchoolCourseExamTimes(text, new GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>() {
					
					@Override
					protected void requestResult(ResourcesListResource<SchoolCourseExamTime> resourcesListResource) {
						final List<SchoolCourse> courses = new ArrayList<>();
						// Search results become one synthesized course per id; only the search map
						// is refilled, and the schedule lookups stay as they were.
						fillExamTimes(searchExamTimesByCourseId, resourcesListResource, null, courses);
						callback.result(courses);
					}
				});
			}
			
			@Override
			public int getPlaceholderTextResId() {
				return R.string.no_exam_times_found;
			}
		};
	}

	@Override
	protected void onCourseClicked(SchoolCourse course, ActionCallback callback) {
		// A null course, or one found in neither map, returns without calling the default action.
		if(course==null)
			return;
		
		List<SchoolCourseExamTime> times = examTimesByCourseId.get(course.id);
		
		if( times == null ) {
			times = searchExamTimesByCourseId.get(course.id);
			if( times == null )
				return;
		}
		
		openPage(new SchoolCourseExamTimesPage(mainView, times));
		callback.performDefault();
	}

	@Override
	protected void filterItems(final List<Object> items, final ResultCallback<List<Object>> callback) {
		final Set<Integer> set = new TreeSet<>();
		// items must be non-null; null elements and rows without a course are skipped.
		for( final com.jalladex.controller.service.reschedule.model.schedule.CourseGroup schedule : (List<com.jalladex.controller.service.reschedule.model.schedule.CourseGroup>) (List) items ) {
			if(schedule != null && schedule.course != null) {
				set.add(schedule.course.id);
			}
		}
		
		controller.getApiManager().getSchoolCourseExamTimes(set, new GetRequestCallBack<ResourcesListResource<SchoolCourseExamTime>>() {
			
			@Override
			protected void requestResult(ResourcesListResource<SchoolCourseExamTime> resourcesListResource) {
				// The id set must be filled before the base filtering runs, because acceptsItem
				// reads it; that is why the call sits inside the callback.
				fillExamTimes(examTimesByCourseId, resourcesListResource, courseIdsWithExams, null);
				ExamTimesPage.super.filterItems(items, callback);
			}
		});
	}

	@Override
	protected boolean acceptsItem(@NonNull Object item) {
		Object rawItem = item instanceof CourseGroup ? ((CourseGroup) item).course : item; // the schedule's course rows, before they are grouped by term
		return (rawItem instanceof SchoolCourse) && courseIdsWithExams.contains(((SchoolCourse)rawItem).id);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.exams;
	}
	
	@Override
	protected int getEmptyStateTextResId() {
		return R.string.school_course_exams_empty_state_text;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.EXAM_SEARCH;
	}
}
