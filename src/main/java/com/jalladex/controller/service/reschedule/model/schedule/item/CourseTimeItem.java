/*
 * Schedule item for one course time on a given day. Its title and subtitle come from the course's
 * name and code, its location comes from the time, and it is identified by the time's id.
 */
package com.jalladex.controller.service.reschedule.model.schedule.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;

public class CourseTimeItem extends ScheduledItem {
	
	@NonNull private final SchoolCourseTime time;
	
	public CourseTimeItem(
			@NonNull final CalendarDay day,
			@NonNull final UserCalendar calendar,
			@NonNull final SchoolCourse course,
			@NonNull final SchoolCourseTime time,
			final int startOffset,
			final int endOffset
	) {
		// The item is never all-day on its own, but ScheduledItem still marks it all-day when the
		// offsets cover the whole day.
		super(day, calendar, course, false, startOffset, endOffset);
		this.time = time;
	}
	
	@NonNull
	@Override
	public UserCalendar getCalendar() {
		return super.getCalendar();
	}
	
	@Override
	public boolean isSameAs(final Item item) {
		// The same course time shown on different days counts as the same item.
		return item instanceof CourseTimeItem && ((CourseTimeItem)item).time.id == this.time.id;
	}
	
	@NonNull
	@Override
	public final String getTitle() {
		final SchoolCourse course = getCourse();
		// When the name is empty, the code becomes the title and there is no subtitle. Otherwise
		// the title is the name and the code becomes the subtitle.
		if(CommonUtils.isEmpty(course.course_name)) {
			return course.course_code;
		} else {
			return course.course_name;
		}
	}
	
	@Nullable
	@Override
	public final String getSubtitle() {
		final SchoolCourse course = getCourse();
		if(CommonUtils.isEmpty(course.course_name)) {
			return null;
		} else {
			return course.course_code;
		}
	}

	@Override @Nullable public String getLocation() { return time.location; }
	@NonNull  @Override public SchoolCourse getCourse() { return super.getCourse(); }
}
