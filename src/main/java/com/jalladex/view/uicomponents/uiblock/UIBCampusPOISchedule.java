/*
 * Builds a block listing a location's hours for each weekday, plus static helpers that fill a
 * detail header and a list item with its open or closed status. Every helper gathers a day's items
 * through getItems, which matches schedule.day against Calendar weekday constants (SUNDAY 1 to
 * SATURDAY 7). getOpenItem and getStatusText compare the current seconds of the day with each
 * item's start_time and end_time. timeToString turns those seconds back into a formatted time for
 * every label.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

//The opening hours of a campus location: one row per day of the week, and its open/closed status for the headers and list items.
public class UIBCampusPOISchedule extends AbstractUIB<UIBCampusPOISchedule.Params> {
	
	/**
	 * Set in initView, so the layout must be inflated before applyParams fills it.
	 */
	private LinearLayout daysContainer;
	
	UIBCampusPOISchedule(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	public static final class Params extends AbstractUIBParams<UIBCampusPOISchedule> {
		@NonNull final CampusPOI poi;
		
		public Params(@NonNull Context context, @NonNull CampusPOI poi) {
			super(context);
			this.poi = poi;
		}
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_campus_poi_schedule;
	}
	
	@Override
	protected void initView(View inflatedView) {
		daysContainer = inflatedView.findViewById(R.id.component_ui_block_campus_poi_schedule_days_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Clears rows left by an earlier call, so applying params again does not duplicate the
		// week.
		daysContainer.removeAllViews();
		// A null or empty schedule hides the whole block instead of showing seven closed days.
		if (params.poi.schedule == null || params.poi.schedule.isEmpty()) {
			getInflatedView().setVisibility(View.GONE);
			return;
		}
		// Needed because the same view may have been hidden by an earlier call with no schedule.
		getInflatedView().setVisibility(View.VISIBLE);
		
		// Always seven rows, Sunday first, even for days that have no schedule entry.
		for (int dayOfWeek = Calendar.SUNDAY; dayOfWeek <= Calendar.SATURDAY; dayOfWeek++) {
			final View row = UiUtils.getLayoutInflater2(context).inflate(R.layout.component_ui_block_campus_poi_schedule_day, daysContainer, false);
			((TextView) row.findViewById(R.id.component_ui_block_campus_poi_schedule_day_name)).setText(RETimeFormatter.getDayShortName(context.getResources(), dayOfWeek));
			
			// getHoursText returns null only when the day has no items, and such a row reads as
			// closed.
			final String hours = getHoursText(context, getItems(params.poi, dayOfWeek));
			((TextView) row.findViewById(R.id.component_ui_block_campus_poi_schedule_day_hours)).setText(hours == null ? context.getString(R.string.poi_schedule_closed) : hours);
			daysContainer.addView(row);
		}
	}
	
	/**
	 * The header of a location's details: its name, and whether it is open now
	 */
	@NonNull
	public static UIBPOIDetailsHeader.Params createDetailHeaderView(@NonNull MainActivity activity, @NonNull CampusPOI poi, int dayOfWeek) {
		final UIBPOIDetailsHeader.Params params = new UIBPOIDetailsHeader.Params(activity).setTitleText(poi.name);
		// Without a schedule the description falls back to the address, and no status colour is
		// set.
		if (poi.schedule == null || poi.schedule.isEmpty()) {
			return params.setDescriptionText(poi.address);
		}
		
		final CampusPOIScheduleItem openItem = getOpenItem(poi, dayOfWeek);
		return params
				.setDescriptionText(getStatusText(activity, poi, dayOfWeek, openItem))
				.setStatusColorResId(openItem == null ? R.color.red : R.color.green);
	}
	
	/**
	 * A location of the search results: its name, address, image and whether it is open now
	 */
	@NonNull
	public static UIBPOIListItem.Params createSummaryView(@NonNull MainActivity activity, @Nullable CampusPOICategory category, @NonNull CampusPOI poi, int dayOfWeek, @Nullable ClickAction action) {
		// An empty URL leaves the item without an image rather than passing an empty source to the
		// loader.
		final String imageUrl = poi.getImageUrl(category);
		final UIBPOIListItem.Params params = new UIBPOIListItem.Params(activity)
				.setTitleText(poi.name)
				.setDescriptionText(poi.address)
				.setNoteText(poi.notes)
				.setImage(CommonUtils.isEmpty(imageUrl) ? null : new ImageLoader.ImageSource(imageUrl))
				.setOnClickAction(action);
		// Without a schedule, the item keeps its name, address and notes but gets no status
		// colour, text or hours.
		if (poi.schedule == null || poi.schedule.isEmpty()) {
			return params;
		}
		
		final CampusPOIScheduleItem openItem = getOpenItem(poi, dayOfWeek);
		return params
				.setScheduleStatusColorResId(openItem == null ? R.color.red : R.color.green)
				.setScheduleStatusTextResId(openItem == null ? R.string.poi_schedule_closed : R.string.poi_schedule_open)
				.setScheduleTitle(getStatusText(activity, poi, dayOfWeek, openItem))
				.setScheduleDescription(getHoursText(activity, getItems(poi, dayOfWeek)));
	}
	
	@NonNull
	private static List<CampusPOIScheduleItem> getItems(@NonNull CampusPOI poi, int dayOfWeek) {
		final List<CampusPOIScheduleItem> items = new ArrayList<>();
		// Several entries may carry the same day; their items are joined in schedule order, and
		// duplicates are kept.
		for (CampusPOISchedule schedule : poi.schedule) {
			if (schedule.day == dayOfWeek) {
				items.addAll(schedule.items);
			}
		}
		return items;
	}
	
	private static int getSecondsOfDayNow() {
		final GregorianCalendar now = new GregorianCalendar();
		// Uses the default calendar's local time, e.g. 14:05:30 gives 14*3600 + 5*60 + 30 = 50730.
		return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
	}
	
	// The schedule item of the day open at this moment, or null when closed
	@Nullable
	private static CampusPOIScheduleItem getOpenItem(@NonNull CampusPOI poi, int dayOfWeek) {
		final int now = getSecondsOfDayNow();
		for (CampusPOIScheduleItem item : getItems(poi, dayOfWeek)) {
			// A regular item is open on the half-open range from start_time up to end_time. An
			// item that isOvernight counts here from its start to the end of the day, and its part
			// after midnight is checked against the next day below.
			if (item.isOvernight() ? now >= item.start_time : now >= item.start_time && now < item.end_time) {
				return item;
			}
		}
		// Opened the day before, past midnight
		final int previousDay = dayOfWeek == Calendar.SUNDAY ? Calendar.SATURDAY : dayOfWeek - 1;
		for (CampusPOIScheduleItem item : getItems(poi, previousDay)) {
			// Only overnight items of the previous day apply, and they stay open until their
			// end_time on this day.
			if (item.isOvernight() && now < item.end_time) {
				return item;
			}
		}
		return null;
	}
	
	@NonNull
	private static String getStatusText(@NonNull Context context, @NonNull CampusPOI poi, int dayOfWeek, @Nullable CampusPOIScheduleItem openItem) {
		if (openItem != null) {
			// While open, the status shows when the current item ends.
			return context.getString(R.string.poi_schedule_open_until, timeToString(context, openItem.end_time));
		}
		
		// Next opening of the day
		final int now = getSecondsOfDayNow();
		CampusPOIScheduleItem next = null;
		for (CampusPOIScheduleItem item : getItems(poi, dayOfWeek)) {
			// Picks the earliest start still ahead today. Later days are not searched, so after
			// the day's last opening the text reads closed.
			if (item.start_time > now && (next == null || item.start_time < next.start_time)) {
				next = item;
			}
		}
		return next == null ? context.getString(R.string.poi_schedule_closed) : context.getString(R.string.poi_schedule_opens_at, timeToString(context, next.start_time));
	}
	
	// "name start - end" for each item of the day, one per line; null when the day has none
	@Nullable
	private static String getHoursText(@NonNull Context context, @NonNull List<CampusPOIScheduleItem> items) {
		if (items.isEmpty()) {
			return null;
		}
		
		final StringBuilder text = new StringBuilder();
		for (CampusPOIScheduleItem item : items) {
			// A newline goes between items but not before the first.
			if (text.length() > 0) {
				text.append('\n');
			}
			// A blank name is left out, so the line is just "start - end".
			if (!CommonUtils.isBlank(item.name)) {
				text.append(item.name).append(' ');
			}
			text.append(timeToString(context, item.start_time)).append(" - ").append(timeToString(context, item.end_time));
		}
		return text.toString();
	}
	
	@NonNull
	private static String timeToString(@NonNull Context context, int secondsOfDay) {
		final GregorianCalendar time = new GregorianCalendar();
		// Counts from midnight of today, e.g. 7200 seconds formats as 02:00.
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// Calendar.add rolls over, so a value of 86400 or more still formats as a time of day on
		// the following day.
		time.add(Calendar.SECOND, secondsOfDay);
		return RETimeFormatter.timeOfDayToString(context, time.getTimeInMillis());
	}
}
