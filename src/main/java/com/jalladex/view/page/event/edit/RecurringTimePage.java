/*
 * Lets the user pick a weekly repeat for an event: seven day toggles and an end-date picker,
 * prefilled from an existing WeeklyRecurrence when one is given. initComponents wires the "none"
 * button, the picker with its range check, and the day options. actionValidateButton builds a new
 * WeeklyRecurrence from the picker time and the seven checked states, then passes it to the
 * subclass through onRecurrenceSelected. Both exits report first, then close the subpage, then run
 * the callback's default action. The picker and day option fields are only assigned in
 * initComponents, so validation depends on it having run.
 */
package com.jalladex.view.page.event.edit;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.WeeklyRecurrence;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainViewController;
import com.jalladex.view.dateselector.DateSelectionListener;
import com.jalladex.view.dateselector.DateSelector;
import com.jalladex.view.dateselector.EndDateSelector;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class RecurringTimePage extends ClosableSubPage {
	private DateSelector untilPicker;
	
	/**
	 * Event start time: end dates earlier than this are rejected by the picker listener, and it
	 * decides whether the given recurrence's time is reused.
	 */
	private final long startMillis;
	/**
	 * May be null (every use checks); it prefills the day toggles and possibly the picker's first
	 * date.
	 */
	private final WeeklyRecurrence recurrence;
	
	private OnOffOptionView mondayOption;
	private OnOffOptionView tuesdayOption;
	private OnOffOptionView wednesdayOption;
	private OnOffOptionView thursdayOption;
	private OnOffOptionView fridayOption;
	private OnOffOptionView saturdayOption;
	private OnOffOptionView sundayOption;
	
	/**
	 * Receives null for "no repeat", both from the none button and when validation finds no day
	 * checked.
	 */
	protected abstract void onRecurrenceSelected(@Nullable WeeklyRecurrence recurrence);
	
	@Override
	protected int getTitleStringResId() {
		return R.string.repeat;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_recurring_time;
	}


	public RecurringTimePage(MainViewController mainController, long startMillis, WeeklyRecurrence recurrence) {
		super(mainController);
		this.startMillis = startMillis;
		this.recurrence = recurrence;
	}
	
	@Override
	public void initComponents(View view) {
	
		view.findViewById(R.id.subpage_select_recurring_time_none_button)
		.setOnClickListener(new ClickAction(AnalyticsAction.SELECT_RECURRING_TIME_NONE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				// Reports "no repeat" before closing, so the subclass has the result by the time
				// the page goes away.
				onRecurrenceSelected(null);
				closeSubPage();
				callback.performDefault();
			}
		});

		GregorianCalendar defaultUntilDate = controller.getRescheduleService().getScheduleQuery().getCalendarSource().getCalendar();
		GregorianCalendar initialDate;
		// The recurrence's startTime is reused only when it is not earlier than the event start;
		// otherwise, or with no recurrence, the date falls back to one month after the calendar
		// source's date.
		if (recurrence != null && recurrence.startTime >= startMillis) {
			initialDate = new GregorianCalendar();
			initialDate.setTimeInMillis(recurrence.startTime);
		} else {
			// Cloned so that changing the month below leaves the object returned by getCalendar
			// untouched.
			initialDate = (GregorianCalendar)defaultUntilDate.clone();
			// GregorianCalendar is lenient by default, so month 11 plus one rolls into January of
			// the next year, and a 31st moved into a shorter month spills into the month after it.
			initialDate.set(Calendar.MONTH, initialDate.get(Calendar.MONTH) + 1);
		}
		untilPicker = new EndDateSelector(controller.getActivity(), initialDate, view, 1) {
			@Override
			protected int getTitleStringId() {
				return R.string.repeat_until;
			}
		};
		untilPicker.setListener(new DateSelectionListener() {
			// Keeps onChanged from re-entering while the listener itself resets the picker's date.
			private boolean updating = false;
			@Override
			public void onChanged() {
				if (updating) return;
				// reset to the initial date when the end is set before the start
				if (untilPicker.getTimeInMillis() < startMillis) {
					updating = true;
					// Falls back to the same date the picker opened with, which is at or after the
					// start in the recurrence branch.
					untilPicker.setDateTime(initialDate);
					updating = false;
					UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.end_time_cannot_be_before_start_time));
				}
			}
		});

		mondayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_monday);
		tuesdayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_tuesday);
		wednesdayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_wednesday);
		thursdayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_thursday);
		fridayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_friday);
		saturdayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_saturday);
		sundayOption = (OnOffOptionView)view.findViewById(R.id.subpage_select_recurring_time_checkbox_sunday);

		// Each day is matched by its Calendar constant, so recurrence.days is read as holding
		// Calendar day codes.
		bindDayOption(mondayOption, recurrence, Calendar.MONDAY);
		bindDayOption(tuesdayOption, recurrence, Calendar.TUESDAY);
		bindDayOption(wednesdayOption, recurrence, Calendar.WEDNESDAY);
		bindDayOption(thursdayOption, recurrence, Calendar.THURSDAY);
		bindDayOption(fridayOption, recurrence, Calendar.FRIDAY);
		bindDayOption(saturdayOption, recurrence, Calendar.SATURDAY);
		bindDayOption(sundayOption, recurrence, Calendar.SUNDAY);
	}
	
	/**
	 * Only ever checks an option and never unchecks it, so days missing from the recurrence keep
	 * the layout's initial state. The listener is attached after the prefill, so prefilling never
	 * reaches it.
	 */
	private static void bindDayOption(OnOffOptionView dayOption, @Nullable WeeklyRecurrence recurrence, final int gregorianCalendarDayCode) {
		if (recurrence != null) {
			if (recurrence.days.contains(gregorianCalendarDayCode))
				dayOption.setChecked(true);
		}

		dayOption.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.DAY_SELECTED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView,	boolean isChecked, ActionCallback callback) {
				// Only reports to analytics, with the day converted by UserEvent. The real
				// selection is read back from the views at validation.
				callback.perform(isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED, null, UserEvent.getDayCodeFromGregorianCode(gregorianCalendarDayCode));
			}
		});
	}

	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.USER_EVENT_DETAILS_RECURRING_TIMES;
	}
	

	@Override
	protected void actionValidateButton(@NonNull ActionCallback callback) {
		// The flags are passed in Monday-to-Sunday order, matching the constructor's parameter
		// order.
		WeeklyRecurrence recurrence = new WeeklyRecurrence(untilPicker.getTimeInMillis(), 
				mondayOption.isChecked(), tuesdayOption.isChecked(), wednesdayOption.isChecked(), thursdayOption.isChecked(), fridayOption.isChecked(), saturdayOption.isChecked(), sundayOption.isChecked());
		
		// With no day checked the result is the same as the none button, whatever end date was
		// picked.
		if (recurrence.days.isEmpty())
			onRecurrenceSelected(null);
		else
			onRecurrenceSelected(recurrence);
		
		closeSubPage();

		callback.performDefault();
	}
}
