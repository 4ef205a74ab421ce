/*
 * Narrows the schedule's to-do entries to those of event type 8, the type ScheduleEventListPage
 * labels as an assignment, and shows each under its course code with a date-only format, leaving
 * the title and per-page filter to subclasses.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;

import java.util.ArrayList;
import java.util.List;

public abstract class AssignmentEventListPage extends ScheduleEventListPage {
	
	AssignmentEventListPage(MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	protected String getCategoryText(@NonNull EventWithCourse ewc) {
		SchoolCourse course = ewc.course;
		return course != null ? course.course_code : super.getCategoryText(ewc);
	}
	
	@Override
	protected void loadItems(final NonNullResultCallback<List<EventWithCourse>> callback) {
		// Wraps the caller's callback so the parent's full to-do list is cut down to type 8 before
		// MyEventsListPage applies matchesFilter on top.
		super.loadItems(new NonNullResultCallback<List<EventWithCourse>>() {
			@Override
			public void result(@NonNull List<EventWithCourse> result) {
				List<EventWithCourse> items = new ArrayList<>();
				for(EventWithCourse item : result) {
					if(item.event.type == 8) {
						items.add(item);
					}
				}
				callback.result(items);
			}
		});
	}
	
	@Override
	protected boolean isDateTimeShown() {
		return false;
	}
	
}
