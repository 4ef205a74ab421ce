/*
 * Lets UI blocks receive attendance data for an event through locallySetAttendanceDataRun.
 * EventAttendanceController takes a snapshot of the rating and check-in fields from either an
 * Event or a UserEvent; its two constructors differ only in the resource type. It also builds a
 * Runnable that pushes a rating page onto the page stack. When that page is killed, the Runnable
 * hands the page's updated content to the caller's callback.
 */
package com.jalladex.view.uicomponents.uiblock;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.RatableItemPage;
import com.jalladex.view.page.rating.EventRatingAction;
import com.jalladex.view.page.rating.UserEventRatingAction;

import java.util.List;

public interface AbstractUIBAttendance {
	
	@UiThread
	public void locallySetAttendanceDataRun(@NonNull EventAttendanceController _controller);
	
	/**
	 * Its fields are final copies taken at construction, so later changes to the source event are
	 * not seen here.
	 */
	final public static class EventAttendanceController {
		final MainController controller;
		final int eventId;
		final List<Integer> attend_verification_methods;
		final long eventEndTimeMillis;
		final int rating_scale_maximum;
		final int user_rating_percent;
		final boolean user_attend_verified;
		final long check_in_time_epoch;
		final long check_out_time_epoch;
		final String user_feedback_text;
		
		@NonNull
		final Runnable editMyRatingActionRunnable;
		
		public EventAttendanceController(@NonNull MainController _controller, @NonNull Event _event, @NonNull final ResultCallback<Event> _onRatingPageClosedCallback) {
			controller = _controller; 
			eventId = _event.id;
			attend_verification_methods = _event.attend_verification_methods;
			// end holds seconds. The cast to long happens before multiplying by 1000, which keeps
			// values such as 1,700,000,000 from overflowing int.
			eventEndTimeMillis = ((long) _event.end) * 1000;
			rating_scale_maximum = _event.rating_scale_maximum;
			
			user_rating_percent = _event.user_rating_percent;
			// A check-in time of -1 means no verified attendance.
			user_attend_verified = _event.check_in_time_epoch != -1;
			check_in_time_epoch = _event.check_in_time_epoch;
			check_out_time_epoch = _event.check_out_time_epoch;
			user_feedback_text = _event.user_feedback_text;
			
			// The Runnable reads this controller's final fields. Running it again starts from the
			// original rating, not one entered on an earlier rating page.
			editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					MainViewController main = controller.getPageStack();
					
					// A rating of -1 means the user has not rated yet.
					boolean _hasAnswer = user_rating_percent != -1;
					main.pushPage(new RatableItemPage<Event>(main, new EventRatingAction(controller, eventId, user_rating_percent, _hasAnswer)) {
						@Override
						public synchronized void kill() {
							// super.kill runs first, then the page's updated content goes to the
							// callback.
							super.kill();
							_onRatingPageClosedCallback.result(getUpdatedContent());
						}
					});
				}
			};
		}
		
		public EventAttendanceController(@NonNull MainController _controller, @NonNull UserEvent _event, @NonNull final ResultCallback<UserEvent> _onRatingPageClosedCallback) {
			controller = _controller; 
			eventId = _event.id;
			attend_verification_methods = _event.attend_verification_methods;
			eventEndTimeMillis = ((long) _event.end) * 1000;
			rating_scale_maximum = _event.rating_scale_maximum;
			
			// Same mapping as the Event constructor, applied to a UserEvent.
			user_feedback_text = _event.user_feedback_text;
			user_rating_percent = _event.user_rating_percent;
			user_attend_verified = _event.check_in_time_epoch != -1;
			check_in_time_epoch = _event.check_in_time_epoch;
			check_out_time_epoch = _event.check_out_time_epoch;
			
			editMyRatingActionRunnable = new Runnable() {
				@Override
				public void run() {
					MainViewController main = controller.getPageStack();
					
					boolean _hasAnswer = user_rating_percent != -1;
					// Mirrors the Event flow but uses UserEventRatingAction and a UserEvent
					// callback.
					main.pushPage(new RatableItemPage<UserEvent>(main, new UserEventRatingAction(controller, eventId, user_rating_percent, _hasAnswer)) {
						@Override
						public synchronized void kill() {
							super.kill();
							_onRatingPageClosedCallback.result(getUpdatedContent());
						}
					});
				}
			};
		}
	}
}
