package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.tuple.NonNullQuad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecurringTimeInformation extends AbstractResource.AbstractSubResource {

	public final int recurring_day_of_week;
	/**
	 * For example, 9:30 is 34200.
	 */
	public final long recurring_start_time; // seconds in the day
	public final long recurring_end_time;   // seconds in the day

	/**
	 * Builds an entry locally, without JSON. All three values are kept as given.
	 */
	public RecurringTimeInformation(int recurring_day_of_week, long recurring_start_time, long recurring_end_time) {
		super();
		this.recurring_day_of_week = recurring_day_of_week;
		this.recurring_start_time = recurring_start_time;
		this.recurring_end_time = recurring_end_time;
	}

	public RecurringTimeInformation(JSONObject json) throws JSONException {
		super(json);
		// All three keys are required. A missing one throws JSONException.
		recurring_day_of_week = json.getInt("recurring_day_of_week");
		recurring_start_time = json.getLong("recurring_start_time");
		recurring_end_time = json.getLong("recurring_end_time");
	}

	/**
	 * One (day code, range start epoch seconds, range end epoch seconds, alarm time in the day in seconds) entry per
	 * recurring time of the event, as RecurringReminder expects them.
	 */
	@NonNull
	public static List<NonNullQuad<Integer, Long, Long, Long>> recurringTimeInformationListToQuadrupletList(@NonNull UserEvent event, @NonNull List<RecurringTimeInformation> times, long alertTime) {
		// One entry per time, in the list's order. An empty list gives an empty result.
		List<NonNullQuad<Integer, Long, Long, Long>> result = new ArrayList<>();
		for (RecurringTimeInformation time : times) {
			// Every entry shares the event's start and end. The alarm offset can go negative. For
			// example, a start of 300 s with an alertTime of 600 s gives -300.
			result.add(new NonNullQuad<>(time.recurring_day_of_week, event.start, event.end, time.recurring_start_time - alertTime));
		}
		return result;
	}
}
