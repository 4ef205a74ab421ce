/*
 * Base for pages built on the reschedule service's to-do entries. Items are EventWithCourse values
 * read synchronously from the schedule query, times come from the wrapped event, and the category
 * is a label chosen by event type. viewAdded also resumes the schedule downloader when the login
 * state is 2.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class ScheduleEventListPage extends MyEventsListPage<EventWithCourse> {
	
	ScheduleEventListPage(MainViewController mainView) {
		super(mainView);
	}
	protected String getTypeLabel(@NonNull EventWithCourse ewc) {
		// Type 8 maps to the assignment label, 39 to the quiz label, and any other type to the due
		// date label.
		int labelId;
		if(ewc.event.type == 8) {
			labelId = R.string.assignment;
		} else if(ewc.event.type == 39) {
			labelId = R.string.quiz;
		} else {
			labelId = R.string.due_date;
		}
		return controller.getActivity().getString(labelId);
	}
	
	@Override
	protected String getCategoryText(@NonNull EventWithCourse ewc) {
		return getTypeLabel(ewc);
	}
	
	@Override
	protected void loadItems(final NonNullResultCallback<List<EventWithCourse>> callback) {
		// Read synchronously, so the callback runs on the caller's thread before loadItems
		// returns.
		List<EventWithCourse> result = controller.getRescheduleService().getScheduleQuery().getTodoEntries();
		callback.result(result);
	}
	
	@Override
	protected @DrawableRes int getIconResId() {
		return 2131231050;
	}
	
	@NonNull
	protected UserEvent toEvent(@NonNull EventWithCourse item) {
		return item.event;
	}
	
	@Override
	protected @NonNull UserEvent getEvent(@NonNull EventWithCourse eventWithCourse) {
		return toEvent(eventWithCourse);
	}
	
	@Override
	protected boolean isAllDay(@NonNull EventWithCourse item) {
		// isHidden is false by default, so every entry is compared against the current time rather
		// than the start of today.
		return isHidden(item);
	}
	
	// can be overridden
	protected boolean isHidden(@NonNull EventWithCourse item) {
		return false;
	}
	
	@Override
	protected long getStartTime(@NonNull EventWithCourse item) {
		return getStartMillis(item);
	}
	
	@Override
	protected long getLastEditTime(@NonNull EventWithCourse item) {
		return getLastEditMillis(item);
	}
	
	protected long getStartMillis(@NonNull EventWithCourse item) {
		return item.event.getStartTimeEpochMillis();
	}
	
	protected long getLastEditMillis(@NonNull EventWithCourse item) {
		// Used only by lastEditComparator for ongoing items, so only the relative order of these
		// values matters.
		return item.event.last_edit_time;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Runs after super.viewAdded, so the first refresh uses the entries already held; if the
		// resumed downloader starts a reschedule, the listener registered by the parent refreshes
		// again.
		if(controller.getUserService().getLoginState() == 2) {
			controller.getRescheduleService().getDownloader().resume();
		}
	}
	
}
