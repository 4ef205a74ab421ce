/*
 * Lists every to-do entry from the schedule whatever its type, with date and time shown and the
 * type label from ScheduleEventListPage as category; the add button opens the event editor with
 * type 13 and no course.
 */
package com.jalladex.view.page.myevents;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class DueDatesPage extends ScheduleEventListPage {
	
	public DueDatesPage(MainViewController mainView) {
		super(mainView);
	}
	
	protected boolean matchesAll(@NonNull EventWithCourse ewc) {
		// Always true, so filterVisible keeps the whole loaded list.
		return true;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.due_dates;
	}
	
	@Override
	protected @StringRes int getEmptyBodyResId() {
		return R.string.due_dates_empty_placeholder_text;
	}
	
	@Override
	protected boolean matchesFilter(@NonNull EventWithCourse item) {
		return matchesAll(item);
	}
	
	@Override
	protected Integer getAddButtonType() {
		return 13;
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_DUE_DATES;
	}
	
}
