/*
 * Loads one course and the user's course calendars from the API into a plain model that the course
 * info page displays. `load` runs two requests in sequence. It fetches the course by id and groups
 * its times with `groupTimes`. It then fetches every user calendar, keeps the course-type ones and
 * hands them to `applyCalendars`. The finished model reaches the callback only after both requests
 * succeed. A null response at either step yields a null result instead.
 */
package com.jalladex.view.page.classtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.edit.CourseTimeGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CourseInfo {
	
	@Nullable SchoolCourse	course;		// if any
	@Nullable public String courseCode;
	@Nullable public String courseName;
	@Nullable String courseDescription;
	int						courseId;
    public int				referenceNumber;
	final List<UserCalendar> calendars						= new ArrayList<>();
	final Set<String> 		sectionNames					= new TreeSet<>();
	final Set<Integer> 		timeIds							= new TreeSet<>();
	public boolean			hasCourseCalendar				= false; // if we have at least one group that belongs to a course calendar, set this to true to indicate that the course is already in calendar. 
	final List<List<SchoolCourseTime>>	timeGroups			= new ArrayList<>();
	
	public static void load(final @NonNull MainController controller, int courseId, final @NonNull ResultCallback<CourseInfo> callback) {
		final CourseInfo info = new CourseInfo();
		info.courseId = courseId;
		// The reference number starts equal to the course id; the binder later reports it as the
		// click extra.
		info.referenceNumber = courseId;
		
		controller.getApiManager().getSchoolCourseById(courseId, new GetRequestCallBack<SchoolCourse>() {
			@Override protected void requestResult(@Nullable final SchoolCourse sc) {
				// A missing course ends the load here, so the calendar request is never made.
				if (sc == null) { callback.result(null); return; }
				groupTimes(info, sc);
				
				controller.getApiManager().getAllUserCalendars(new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
					@Override protected void requestResult(@Nullable ResourcesListResource<UserCalendar> userCalendars) {
						if (userCalendars == null) { callback.result(null); return; }
						
						final List<UserCalendar> filteredList = new ArrayList<>();
						for (UserCalendar cal: userCalendars.resourcesList) {
							if (UserCalendar.isCoursesCalendar(cal.type)) {
								filteredList.add(cal);
							}
						}
						applyCalendars(info, sc, filteredList);
						callback.result(info);
					}
				});
			}
		});
	}
	
	/**
	 * Fills `timeGroups` and `sectionNames` from the course's times. Both are cleared first, so a
	 * course with no times leaves them empty.
	 */
	private static void groupTimes(final CourseInfo info, final SchoolCourse sc) {
		info.timeGroups.clear(); info.sectionNames.clear();
		final Map<CourseTimeGrouper.CourseTimeKey,List<SchoolCourseTime>> map = new HashMap<>();
		if (sc != null && !sc.time_info.isEmpty()) {
			for(SchoolCourseTime ci: sc.time_info) {
				// Entries with a nonzero `added_user_id` are skipped, so only times with zero are
				// grouped.
				if (ci.added_user_id != 0) continue;
				// Times whose keys are equal share one list, so each group holds every matching
				// time in `time_info` order.
				CourseTimeGrouper.CourseTimeKey key = new CourseTimeGrouper.CourseTimeKey(ci);
				List<SchoolCourseTime> list = map.get(key);
				if (null == list) {
					list = new ArrayList<>();
					map.put(key, list);
				}
				list.add(ci);
			}
			
			// Sort by Section information
			List<CourseTimeGrouper.CourseTimeKey> keys = new ArrayList<CourseTimeGrouper.CourseTimeKey>(map.keySet());
			// Keys are sorted by their natural order so that groups are appended in a stable
			// sequence rather than hash order.
			Collections.sort(keys);
			
			for (CourseTimeGrouper.CourseTimeKey key: keys) {
				List<SchoolCourseTime> value = map.get(key);
				info.timeGroups.add(value);
				// `sectionNames` is a `TreeSet`, so two keys with the same `courseTimeCode` add
				// one name, and its order is by name rather than by key.
				info.sectionNames.add(key.courseTimeCode);
			}
		}
	}

	/**
	 * Stores the already-filtered calendars and copies the course code and name onto the model.
	 */
	private static void applyCalendars(@NonNull final CourseInfo courseInfo, @NonNull final SchoolCourse sc, @NonNull final List<UserCalendar> userCalendars) {
		courseInfo.calendars.clear();
		courseInfo.calendars.addAll(userCalendars);
		// Sorting here fixes the order in which `refresh` walks calendars within the primary and
		// secondary lists.
		Collections.sort(courseInfo.calendars, UserCalendar.DESCENDING_START_COMPARATOR);
		courseInfo.courseCode = sc.course_code;
		courseInfo.courseName = sc.course_name;
		courseInfo.course = sc;
	}
}
