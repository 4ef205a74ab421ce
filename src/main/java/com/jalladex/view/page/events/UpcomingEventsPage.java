/*
 * Lists the user's own upcoming events by reusing EventListPage and swapping its data source for
 * the reschedule service's schedule query. loadEvents filters for upcoming events of type 3 and
 * wraps the resulting list as a completed request result, so the base class handles it like a
 * network response. initComponents adds a schedule listener that reloads the page whenever a
 * reschedule starts.
 */
package com.jalladex.view.page.events;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.filter.EventFilter;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class UpcomingEventsPage extends EventListPage {

	public UpcomingEventsPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	protected int getRowLayoutId() {
		return 2131231144;
	}
	
	@Override
	protected void loadEvents(final GetRequestCallBack<ResourcesListResource<? extends EventInterface>> callback) {
		// The filter keeps only upcoming events of type 3, and the callback receives a non-null
		// list.
		controller.getRescheduleService().getScheduleQuery().fetchEvents(new EventFilter().setTypes(new int[] {3 }).setUpcomingOnly(true), new NonNullResultCallback<List<UserEvent>>() {
			@Override
			public void result(@NonNull List<UserEvent> list) {
				// The list is wrapped in a request result with an HTTP response built from status
				// 0 and null and with a null error, so the base class's callback receives it
				// through requestCompleted as it would a network result.
				callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(new ResourcesListResource<UserEvent>(list), new SLMAPIHTTPRequestResponse(0, null), null));
			}
		});
	}

	@Override
	protected @NonNull String getEmptyMessage() {
		return controller.getActivity().getString(R.string.no_events);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_UPCOMING_EVENTS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_upcoming_events;
	}

	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		// Each time a reschedule starts, the list reloads to stay in step with the schedule; the
		// other listener events keep NoOpRescheduleListener's behaviour.
		addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
		});
	}
}
