/*
 * Turns a course schedule into rows of a list adapter: course groups are sorted by name and code,
 * kept only when their calendar passes the term filter, and bucketed by calendar id. Each calendar
 * then adds a section title followed by one clickable row per course. The filter compares the
 * current time with each calendar's active-until time. Calendars are ordered by start time, newest
 * first for previous terms and oldest first otherwise. The ids of the calendars and courses
 * actually shown are returned so the caller can detect hidden terms and hand the course ids to
 * other pages.
 */
package com.jalladex.view.page.mycourses;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.course.SchoolCourseHomePage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class CourseListBuilder {
	
	/**
	 * Selects which calendars are listed: CURRENT_ONLY keeps calendars whose active-until time is
	 * still in the future, and PREVIOUS_ONLY keeps those whose time has passed.
	 */
	public enum TermFilter {
		CURRENT_ONLY,
		PREVIOUS_ONLY
	}
	
	/**
	 * Null groups sort before non-null ones, and so do groups with a null course. After that the
	 * order is by trimmed course name, then by trimmed course code, so " Art" and "Art" tie on
	 * name and the code decides.
	 */
	public static final Comparator<CourseGroup> courseComparator = new Comparator<CourseGroup>() {
		public int compareCourses(CourseGroup c1, CourseGroup c2) {
			if (c1 == c2) {return 0;}
			if (c1 == null) {return -1;}
			if (c2 == null) {return 1;}
			
			if (c1.course == c2.course) {return 0;}
			if (c1.course == null) {return -1;}
			if (c2.course == null) {return 1;}
			
			int c = CommonUtils.compareStrings(c1.course.course_name.trim(), c2.course.course_name.trim());
			if (c != 0) {return c;}
			
			return CommonUtils.compareStrings(c1.course.course_code.trim(), c2.course.course_code.trim());
		}
		
		@Override
		public int compare(CourseGroup o1, CourseGroup o2) {
			return compareCourses(o1, o2);
		}
	};
	
	/**
	 * Only appends to the adapter and never clears it, so the caller must clear it before a
	 * rebuild. The returned pair holds the calendar ids first and the course ids second.
	 */
	static NonNullPair<Set<Integer>, Set<Integer>> buildCourseList(@NonNull final MainViewController mainView,
			@NonNull UIBParamsArrayAdapter adapter, @NonNull CourseSchedule schedule, @NonNull TermFilter termFilter) {
		Set<Integer> calendarIds = new TreeSet<>();
		Set<Integer> courseIds = new TreeSet<>();
		
		List<CourseGroup> scheduleList = CourseGroup.fromSchedule(schedule);
		// Sorting before grouping means each calendar's bucket fills in course order, because
		// groups are appended in the order they are visited.
		Collections.sort(scheduleList, courseComparator);
		
		MainController controller = mainView.getController();
		
		// group schedule by calendar, and generate the list of calendars to display
		Map<Integer, List<CourseGroup>> mapCalendarSchedule = new HashMap<>();
		List<UserCalendar> calendars = new ArrayList<>();
		
		long now = System.currentTimeMillis();
		for (CourseGroup s : scheduleList) {
			if (s.course == null) {continue;}
			
			UserCalendar calendar = s.calendar;
			if (calendar == null) {continue;}
			// A calendar whose active-until time equals now counts as previous: the current filter
			// skips it when now >= that time, and the previous filter keeps it.
			if (termFilter == TermFilter.CURRENT_ONLY && now >= calendar.getActiveUntilValueMillis()) {continue;}
			if (termFilter == TermFilter.PREVIOUS_ONLY && now < calendar.getActiveUntilValueMillis()) {continue;}
			
			List<CourseGroup> calendarList = mapCalendarSchedule.get(calendar.id);
			
			// The first course seen for a calendar creates its bucket and records the calendar, so
			// each calendar appears once in the list that is sorted next.
			if (calendarList == null) {
				calendarList = new ArrayList<>();
				mapCalendarSchedule.put(calendar.id, calendarList);
				calendars.add(calendar);
			}
			calendarList.add(s);
		}
		// For example, calendars starting in spring and fall appear fall first on the
		// previous-terms page, and spring first on the current page.
		Collections.sort(calendars, (termFilter == TermFilter.PREVIOUS_ONLY ?
				UserCalendar.DESCENDING_START_COMPARATOR :
				UserCalendar.ASCENDING_START_COMPARATOR));
		
		// display calendar and their schedules, adding them to the adapter
		for (UserCalendar calendar : calendars) {
			adapter.add(new UIBListSectionTitle.Params(controller.getActivity())
					.setTitleText(calendar.name));
			
			List<CourseGroup> calendarList = mapCalendarSchedule.get(calendar.id);
			if (calendarList == null) {continue;}
			
			for (CourseGroup s : calendarList) {
				final SchoolCourse course = s.course;
				if (course == null) {continue;}
				
				// Ids are collected only for rows that are actually added, so calendars removed by
				// the filter are absent. The caller compares this count with the total to decide
				// whether other terms exist.
				if (s.calendar != null) {
					calendarIds.add(s.calendar.id);
				}
				courseIds.add(course.id);
				
				// converting color code into actual color int
				Integer color = UiUtils.parseColorOrDefault((s.calendar == null ? null : s.calendar.color),
						AppBranding.getBrandingColor(controller.getActivity()));
				
				// The icon takes the calendar's color string, with the app branding color given as
				// the default. The click action opens that course's home page in place of the top
				// page.
				adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity())
						.setIconImageResId(R.drawable.ic_item_course)
						.setIconColor(color)
						.setTitle(course.course_name)
						.setDescription(course.course_code)
						.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View view, @NonNull ActionCallback callback) {
								// opens a SchoolCourseHomePage
								mainView.replaceTopPage(new SchoolCourseHomePage(mainView, course.id));
								// Lets the action complete its default handling after the page
								// swap.
								callback.performDefault();
							}
						}));
			}
		}
		
		return new NonNullPair<>(calendarIds, courseIds);
	}
}
