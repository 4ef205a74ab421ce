/*
 * Builds the attendance summary for one calendar. loadSummary fetches the calendar, then its
 * attended user events, and hands both to buildSummary, which turns the events into a flat display
 * list for the base page. That list holds the events newest first, with a day header string before
 * the first event of each calendar day. When any event carries an attendance duration, the summed
 * attended time is put in front as a Long. A null calendar or a null event response gives a null
 * result through the callback.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Show the calendar attendance summary of a given calendar (using its calendar ID), as well as the attended time spent.
 */
public class CalendarAttendanceSummaryPage extends AbstractAttendanceSummaryPage {
	
	/**
	 * Orders events by check-in epoch, newest first: comparing a check-in at 100 with one at 200
	 * returns 200 - 100 = 100, so the later check-in sorts ahead.
	 */
	private static final Comparator<UserEvent> CHECK_IN_TIME_ORDER = new Comparator<UserEvent>() {
		
		@Override
		public int compare(UserEvent userEvent1, UserEvent userEvent2) {
			return (int) (userEvent2.check_in_time_epoch - userEvent1.check_in_time_epoch);
		}
	};
	
	private final int calendarId;
	
	public CalendarAttendanceSummaryPage(@NonNull MainViewController mainView, int calendarId) {
		super(mainView);
		this.calendarId = calendarId;
	}
	
	/**
	 * Returns the calendar name paired with a list that mixes String day headers, UserEvent rows
	 * and, at index 0, an optional Long total; returns null only when the event response is null.
	 */
	private @Nullable NonNullPair<String, List<Object>> buildSummary(final @NonNull String name, final @Nullable ResourcesListResource<UserEvent> userEventsResponse) {
		if (userEventsResponse == null) {
			return null;
		}
		
		// Sorts the response's own list in place, so events of the same day are adjacent and each
		// day gets one header below.
		Collections.sort(userEventsResponse.resourcesList, CHECK_IN_TIME_ORDER);
		
		List<Object> toDisplay = new ArrayList<>();
		
		boolean foundAttendedTime = false;
		long totalAttendedTime = 0;
		
		CalendarDay previousDisplayedCalendarDay = null;
		for (UserEvent userEvent : userEventsResponse.resourcesList) {
			long userEventTimeMillis = userEvent.check_in_time_epoch * 1000L;
			CalendarDay calendarDay = new CalendarDay(userEventTimeMillis);
			
			// Adds a header only when the day differs from the previous event's day; events on
			// Mon, Mon, Sun give header, event, event, header, event.
			if (previousDisplayedCalendarDay == null || !previousDisplayedCalendarDay.equals(calendarDay)) {
				String header = RETimeFormatter.calendarDayHeaderToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(userEventTimeMillis));
				toDisplay.add(header);
			}
			
			//check for attended time
			if (UIBAttendanceTimeSpent.hasAttendanceDuration(userEvent)) {
				foundAttendedTime = true;
				
				totalAttendedTime += UIBAttendanceTimeSpent.calculateEntryAttendedTime(userEvent);
			}
			
			toDisplay.add(userEvent);
			
			previousDisplayedCalendarDay = calendarDay;
		}
		
		// Inserted at the front after the loop so the total comes before every header; when no
		// event has a duration, no total entry is added at all.
		if (foundAttendedTime) { //add total spent time
			toDisplay.add(0, totalAttendedTime);
		}
		
		return new NonNullPair<String, List<Object>>(name, toDisplay);
	}
	
	@Override
	protected void loadSummary(final ResultCallback<NonNullPair<String, List<Object>>> callback) {
		// The calendar is fetched first for its name, and the events are requested inside its
		// callback so calendar.name is available when the summary is built.
		controller.getApiManager().getUserCalendar(calendarId, new GetRequestCallBack<UserCalendar>() {
				@Override
				protected void requestResult(final @Nullable UserCalendar calendar) {
					if (calendar == null) {
						callback.result(null);
						return;
					}
					
					controller.getApiManager().getAttendedUserEventsForCalendar(calendarId, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
						@Override
						protected void requestResult(final @Nullable ResourcesListResource<UserEvent> userEvents) {
							callback.result(buildSummary(calendar.name, userEvents));
						}});
				}});
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_CALENDAR_ATTENDANCE_SUMMARY;
	}
	
}
