/*
 * Builds a sub-page that creates a new event or shows and edits an existing one, with to-do,
 * course, recurrence, reminder, location and all-day settings. initComponents binds the views and
 * date selectors, then loadEvent starts an asynchronous chain: fetch the event if only its id is
 * known, fetch its calendar, set the header on the UI thread, fetch the linked course, then
 * populateFields fills the widgets and runs updateViews. updateViews sets visibility and
 * editability from event type, owner and calendar kind. actionValidateButton reads the widgets
 * back into a query queued on the reminder scheduler, and the killed flag stops late callbacks
 * after kill.
 */
package com.jalladex.view.page.event.edit;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.search.IntegerSpinner;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.query.EventQuery;
import com.jalladex.controller.service.reschedule.query.PlainEventQuery;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.WeeklyRecurrence;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.MapLocationPicker;
import com.jalladex.view.dateselector.DateRangeSyncer;
import com.jalladex.view.dateselector.EndDateSelector;
import com.jalladex.view.dateselector.StartDateSelector;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Widget fields stay null until initComponents runs, so updateViews, updateRecurrence and
 * populateFields must only be reached after it; the asynchronous load is started at its end to
 * keep that order.
 */
public class UserEventEditPage extends ClosableSubPage {
	
	private View descriptionContainer;
	private TextView descriptionText;
	/**
	 * Built once in initComponents and attached to or removed from the description container by
	 * updateViews, depending on whether the description may be edited.
	 */
	private ClickAction descriptionClickListener;
	private OnOffOptionView allDayToggle;
	/**
	 * Created late in initComponents, and attached by updateViews only when the all-day row is
	 * shown.
	 */
	private CheckedAction allDayListener = null;
	private TextView recurringButtonText;
	private IntegerSpinner reminderSpinner;
	private MapLocationPicker locationView;
	private EditText titleEdit;
	private StartDateSelector startDateSelector;
	private Button endDayButton;
	private EndDateSelector endDateSelector;
	private DateRangeSyncer dateSelectorGroup;
	/**
	 * Null means a one-off event; non-null is the weekly pattern picked on RecurringTimePage or
	 * rebuilt from a loaded event, and is only replaced through updateRecurrence.
	 */
	private WeeklyRecurrence recurrence = null;
	private View allDayContainer, recurringContainer, reminderContainer, locationContainer, associatedCourseContainer, endTimeContainer, deleteButton;
		
	private Button associateCourseButton;
	/**
	 * Zero means no course; updateHeader overwrites it from the loaded event, and the course
	 * picker sets it to the picked course id or back to zero.
	 */
	private Integer courseId;
	
	/**
	 * Null when the page opens an existing event by id; initComponents then derives a default
	 * start and end from the current hour.
	 */
	private final Long startTimeMillis;
	private final boolean readOnly;
	
	/**
	 * Starts as the constructor argument and is replaced by the loaded event's type in
	 * populateFields, so later checks follow the stored event.
	 */
	private int eventType;
	
	private final @Nullable Integer eventId;
	private @Nullable UserEvent userEvent;
	/**
	 * Kept apart from courseId so updateViews can lock the course button when the page was opened
	 * with a course already chosen.
	 */
	private final @Nullable Integer initialCourseId;
	
	private @Nullable UserCalendar calendar;
	
	/**
	 * True only while populateFields writes loaded values into the widgets, so the all-day
	 * listener does not run its default action for changes the user did not make.
	 */
	private boolean updatingFields = false;
	/**
	 * Set by kill and checked before populating fields or saving, because fetch callbacks can
	 * arrive after the page is gone.
	 */
	private boolean killed = false;
	
	/**
	 * Opens an existing event by id; the event, its calendar and its course are all fetched later
	 * by loadEvent.
	 */
	UserEventEditPage(MainViewController mainView, int userEventId, int userEventType) {
		this (mainView, userEventId, null, null, userEventType, null, false);
	}
	
	private UserEventEditPage(MainViewController mainView, @Nullable Integer userEventId, @Nullable UserEvent userEvent, Long startTimeMillis, int userEventType, @Nullable Integer initialCourseId, boolean readOnly) {
		super(mainView);
		this.eventId = userEventId;
		this.userEvent = userEvent;
		this.startTimeMillis = startTimeMillis;
		this.eventType = userEventType;
		this.initialCourseId = initialCourseId;
		// A null initial course becomes 0, the value the rest of the class treats as no course.
		this.courseId = initialCourseId == null ? 0 : initialCourseId;
		this.readOnly = readOnly;
	}
	
	/**
	 * New event of type 0 starting at the given time, with no course preset.
	 */
	public UserEventEditPage(MainViewController mainView, Long startTimeMillis) {
		this(mainView, null, null, startTimeMillis, 0, null, false);
	}
	
	public UserEventEditPage(MainViewController mainView, Long startTimeMillis, int userEventType, Integer courseId) {
		this(mainView, null, null, startTimeMillis, userEventType, courseId, false);
	}
	
	/**
	 * For all-day events the time becomes one second after the value startOfDayMillis returns, so
	 * start and end both land just past the start of that day; other times pass through unchanged.
	 */
	private static long adjustForAllDay(long milliseconds, boolean isAllDay) {
		if (isAllDay)
			return CommonUtils.startOfDayMillis(milliseconds) + 1000;
		else
			return milliseconds;
	}
	/**
	 * With no date the result is the next whole hour today, for example 14:37 gives 15:00; with a
	 * date it is 08:00 on that day, because hour is fixed at 7 and then one is added. An hour of
	 * 24 rolls over to midnight of the next day through the lenient calendar.
	 */
	public static long dateToMillis(CalendarDay date) {
		int year;
		int month;
		int day;
		int hour;
		
		if (date == null) {
			GregorianCalendar now = new GregorianCalendar();
			
			year = now.get(GregorianCalendar.YEAR);
			month = now.get(GregorianCalendar.MONTH);
			day = now.get(GregorianCalendar.DAY_OF_MONTH);
			hour = now.get(GregorianCalendar.HOUR_OF_DAY);
		} else {
			year = date.year;
			month = date.month;
			day = date.day;
			hour = 7;
		}
		
		// This constructor zeroes the time of day, so minutes and seconds of the result are always
		// zero.
		GregorianCalendar calendar = new GregorianCalendar(year, month, day);
		calendar.set(GregorianCalendar.HOUR_OF_DAY, hour+1);
		
		return calendar.getTimeInMillis();
	}
	/**
	 * The argument is in seconds, as stored on UserEvent, and is scaled by 1000 before being set
	 * as epoch milliseconds.
	 */
	private GregorianCalendar millisToCalendar(long seconds) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(seconds*1000L);
		return calendar;
	}
	
	private void updateViews() {
		// Integration calendars make every type branch below read-only, since most edit flags are
		// computed as not of this value.
		boolean isEventFromIntegration = calendar != null && UserCalendar.isIntegrationCalendar(calendar.type);
		
		// A location row is shown by default only when the event has non-zero coordinates or a
		// non-blank location text.
		boolean isFullUserEvent = userEvent != null && ((userEvent.latitude != 0 || userEvent.longitude != 0) || !CommonUtils.isBlank(userEvent.location));
		
		boolean showReminder = !readOnly;
		boolean editable = false;
		boolean editableTimes = false;
		boolean showRecurring = false;
		boolean showEndDate = true;
		boolean showDescription = true;
		boolean showDescriptionEditButton = false;
		boolean showLocation = isFullUserEvent;
		boolean locationSelectionEnabled = false;
		boolean reminderSpinnerEnabled = !isEventFromIntegration;
		boolean showAllDay = false;
		boolean allDayEnabled = false;
		boolean showCourse = false;
		boolean courseButtonEnabled = false;
		boolean showValidateButton = !readOnly && !isEventFromIntegration;
		
		// Read from the view, so populateFields must set the description before calling this
		// method for the check to see loaded text.
		boolean isDescriptionEmpty = CommonUtils.isEmpty(descriptionText.getText().toString());
		
		// user_id 0 marks an event the user did not create; it gets only display flags and keeps
		// showReminder, so the only change that can be saved is the reminder.
		if (userEvent != null && userEvent.user_id == 0) {
			// Event not created by the user
			showEndDate = !UserEvent.UserEventType.isTodo(eventType);
			showAllDay = !UserEvent.UserEventType.isTodo(eventType) && userEvent.is_all_day;
			showDescription = !isDescriptionEmpty;
		} else if (eventType == 12) {
			//Exam
			editable = !isEventFromIntegration;
			courseButtonEnabled = !isEventFromIntegration && initialCourseId == null;
			showDescriptionEditButton = !isEventFromIntegration;
			showDescription = !isDescriptionEmpty || !isEventFromIntegration;
			locationSelectionEnabled = !isEventFromIntegration;
			editableTimes = !isEventFromIntegration;
			showCourse = true;
			showLocation = true;
			showAllDay = true;
			allDayEnabled = !isEventFromIntegration;
		} else if (eventType == 36) {
			showDescription = !isDescriptionEmpty;
			showCourse = true;
			showAllDay = true;
		} else if (eventType == 3) {
			showDescription = !isDescriptionEmpty;
			showAllDay = true;
		} else if (UserEvent.UserEventType.isTodo(eventType)) {
			// Todo
			editable = !isEventFromIntegration;
			// The course row shows for a new to-do, or for a loaded one only when its type is 8.
			showCourse = userEvent == null || userEvent.type == 8;
			courseButtonEnabled = !isEventFromIntegration && initialCourseId == null;
			showDescriptionEditButton = !isEventFromIntegration;
			showDescription = !isDescriptionEmpty || !isEventFromIntegration;
			editableTimes = !isEventFromIntegration;
			showLocation = false;
			showEndDate = false;
		} else if (eventType == 15) {
			// Type 15 shows the course but hides reminder, location, description and the validate
			// button, leaving nothing to save.
			showCourse = true;
			showReminder = false;
			showLocation = false;
			showDescription = false;
			showValidateButton = false;
		} else {
			// Editable event
			editable = !isEventFromIntegration;
			showRecurring = !isEventFromIntegration;
			showDescriptionEditButton = !isEventFromIntegration;
			showDescription = !isDescriptionEmpty || !isEventFromIntegration;
			locationSelectionEnabled = !isEventFromIntegration;
			editableTimes = !isEventFromIntegration;
			showLocation = true;
			showAllDay = true;
			allDayEnabled = !isEventFromIntegration;
		}
		
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so a read-only title grows to fit several
		// lines; an editable single-line title takes the square button size as its height.
		int minHeight = -2;
		if (editable) {
			titleEdit.setEnabled(true);
			titleEdit.setSingleLine(true);
			
			minHeight = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.default_square_button_size);
		} else {
			titleEdit.setEnabled(false);
			titleEdit.setSingleLine(false);
		}
		
		ViewGroup.LayoutParams lp = titleEdit.getLayoutParams();
		lp.height = minHeight;
		titleEdit.setLayoutParams(lp);
		
		reminderContainer.setVisibility(showReminder ? View.VISIBLE : View.GONE);
		reminderSpinner.setEnabled(reminderSpinnerEnabled);
		recurringContainer.setVisibility(showRecurring ? View.VISIBLE : View.GONE);
		
		// The course row stays hidden when the button is disabled and no course is set; with
		// courseId 0 and the button disabled it is gone, with courseId 5 it shows read-only, and a
		// null courseId also shows it because null does not equal 0.
		associatedCourseContainer.setVisibility(showCourse && (courseButtonEnabled || !Integer.valueOf(0).equals(courseId)) ? View.VISIBLE : View.GONE);
		associateCourseButton.setEnabled(courseButtonEnabled);
		
		if (showLocation) {
			locationContainer.setVisibility(View.VISIBLE);
			locationView.setSelectionEnabled(locationSelectionEnabled);
		} else {
			locationContainer.setVisibility(View.GONE);
		}
		
		if (showAllDay) {
			allDayContainer.setVisibility(View.VISIBLE);
			allDayToggle.setEnabled(allDayEnabled);
			// The listener is attached only here, so a hidden all-day row never reacts to the
			// programmatic setChecked in populateFields.
			allDayToggle.setOnCheckedChangeListener(allDayListener);
		} else {
			allDayContainer.setVisibility(View.GONE);
		}
		
		startDateSelector.setEnabled(editableTimes);
		endDateSelector.setEnabled(editableTimes);
		
		endTimeContainer.setVisibility(showEndDate ? View.VISIBLE : View.GONE);
		
		descriptionContainer.setVisibility(showDescription ? View.VISIBLE : View.GONE);
		// An editable description gets a ripple background and the click listener; otherwise the
		// background is cleared and the listener removed, so a row that was editable before cannot
		// still open the dialog.
		if (showDescription) {
			if (showDescriptionEditButton) {
				RippleBackgroundDrawable.create(descriptionContainer);
			} else {
				descriptionContainer.setBackgroundResource(R.color.transparent);
			}
			
			descriptionContainer.setOnClickListener(showDescriptionEditButton ? descriptionClickListener : null);
		}
		
		setValidateButtonVisible(showValidateButton);
		// Uses the same rule as deleteIfAllowed, so the button is only shown when a click could
		// actually delete.
		deleteButton.setVisibility(!readOnly && canDelete(eventId, userEvent, calendar) ? View.VISIBLE : View.GONE);
	}

	private void updateRecurrence(@Nullable WeeklyRecurrence recurrence_) {
		// True only when switching between no recurrence and some recurrence; replacing one
		// pattern with another, or re-applying the same one, leaves the end selector alone.
		boolean recurrenceChanged = recurrence_ == null && recurrence != null || recurrence_ != null && recurrence == null;
		recurrence = recurrence_;
		
		Resources res = mainView.getController().getActivity().getResources();
		
		// Without recurrence the end-day button is visible again, and on the switch from recurring
		// the end is reset to one hour after the start at the start's minute, for example start
		// 10:30 gives end 11:30 on that day.
		if (recurrence == null) {
			recurringButtonText.setText(res.getText(R.string.set_recurring));
			endDayButton.setVisibility(View.VISIBLE);
			
			if (recurrenceChanged) {
				int hourOfDay = startDateSelector.getHour();
				int minute = startDateSelector.getMinute();
				
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTimeInMillis(startDateSelector.getTimeInMillis());
				calendar.set(GregorianCalendar.DAY_OF_MONTH, startDateSelector.getDay());
				calendar.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay + 1);
				calendar.set(GregorianCalendar.MINUTE, minute);
				
				endDateSelector.setDateTime(calendar);
			}
		} else {
			// The pattern's startTime field is the last date of the repetition here:
			// buildRecurrence fills it from the event end and the label shows it after the dash. A
			// start moved past it drops the recurrence through a recursive call with null, which
			// also resets the end time.
			if (startDateSelector.getTimeInMillis() > recurrence.startTime) {
				final DialogBuilder dialogBuilder = new DialogBuilder(controller.getActivity())
						.setMessageResId(R.string.date_change_removed_repetition);
				UiUtils.showDialog(dialogBuilder);
				updateRecurrence(null);
			} else {
				// While recurring the end day is hidden, because the final date comes from the
				// pattern and only the end time of day is used.
				endDayButton.setVisibility(View.INVISIBLE);
				
				if (recurrenceChanged) {
					// On switching to recurring, the end keeps its hour and minute but takes its
					// year and month from the start and its day from the end selector's day plus
					// one.
					int hourOfDay = endDateSelector.getHour();
					int minute = endDateSelector.getMinute();
					
					GregorianCalendar calendar = new GregorianCalendar();
					calendar.setTimeInMillis(startDateSelector.getTimeInMillis());
					calendar.set(GregorianCalendar.DAY_OF_MONTH, endDateSelector.getDay() + 1);
					calendar.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(GregorianCalendar.MINUTE, minute);
					
					endDateSelector.setDateTime(calendar);
				}
				
				// The label reads as a range from the start date to the pattern's last date,
				// followed by the repeat text and the list of weekdays.
				String days = recurrence_ == null ? "" : RETimeFormatter.getDaysListToString(res, recurrence_.days);
				String dateRange = RETimeFormatter.dateToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(startDateSelector.getTimeInMillis())) + " - " + (recurrence_ == null ? "" : RETimeFormatter.dateToString(controller.getActivity(), RETimeFormatter.Moment.fromMillis(recurrence_.startTime)));
				String fullText = dateRange + "\n" + res.getText(R.string.repeats_every) + " " + days;
				
				recurringButtonText.setText(fullText);
			}
		}
	}
	
	/**
	 * A null event skips the calendar fetch, leaving calendar null, so new events are treated as
	 * not coming from an integration.
	 */
	private void loadCalendar(@Nullable final UserEvent userEvent) {
		if (userEvent == null) {
			refreshOnUiThread(null);
		} else {
			controller.getRescheduleService().getScheduleQuery().fetchCalendarById(userEvent.calendar_id, new ResultCallback() {
				public void onCalendarLoaded(@Nullable UserCalendar calendar) {
					// Stored before the refresh so updateViews and canDelete see the calendar when
					// populateFields runs.
					UserEventEditPage.this.calendar = calendar;
					refreshOnUiThread(userEvent);
				}
				
				@Override
				public void result(@Nullable Object result) {
					onCalendarLoaded((UserCalendar) result);
				}
			});
		}
	}
	
	/**
	 * The course label is set even for a new event, where the method stops right after; for a
	 * loaded event the widgets are filled in this order because updateRecurrence reads the date
	 * selectors and updateViews reads eventType and the description text.
	 */
	private void populateFields(final UserEvent userEvent, long reminder, String courseString) {
		associateCourseButton.setText(courseString);
		
		if (userEvent == null)
			return;
		
		updatingFields = true;
		
		this.userEvent = userEvent;
		this.eventType = userEvent.type;
		
		// Set while updatingFields is true so the all-day listener only adjusts the selectors and
		// skips its default action.
		allDayToggle.setChecked(userEvent.is_all_day);
		startDateSelector.setDateTime(millisToCalendar(userEvent.start));
		endDateSelector.setDateTime(millisToCalendar(userEvent.end));
		titleEdit.setText(userEvent.title);
		descriptionText.setText(CommonUtils.isEmpty(userEvent.description) ? "" : userEvent.description);
		// The reminder value is in milliseconds, as passed in by populateFieldsIfAlive.
		reminderSpinner.selectIndexForValue((int)reminder);
		locationView.setLocation(userEvent.location, userEvent.latitude, userEvent.longitude);

		updateRecurrence(buildRecurrence(userEvent));
		updateViews();
		
		setWaitViewVisible(false);
		
		updatingFields = false;
	}
	
	private void populateFieldsIfAlive(UserEvent userEvent, String courseString) {
		if (killed)
			return;
		
		// alert_time is in seconds and becomes milliseconds for the spinner; -1 is passed when
		// there is no event, a value populateFields never reads because it returns early.
		populateFields(userEvent, userEvent == null ? -1L : userEvent.alert_time * 1000L, courseString);
	}
	
	/**
	 * Asks for confirmation first; only the dialog's yes action shows the wait view and starts the
	 * asynchronous delete, and the page closes only if the scheduler reports true.
	 */
	private static void deleteEvent(@NonNull final MainViewController mainView, @NonNull final ClosableSubPage page, @Nullable final UserEvent userEvent) {
		if (userEvent == null)
			return;
		
		Runnable deleteEvent = new Runnable() {
			@Override
			public void run() {
				page.setWaitViewVisible(true);
				mainView.getController().getRescheduleService().getReminderScheduler().deleteUserEventAsync(userEvent.id, new NonNullResultCallback() {
					public void onDeleted(@NonNull Boolean deleted) {
						page.setWaitViewVisible(false);
						// On false the wait view is hidden and the page stays open with the event
						// still shown.
						if (deleted)
							page.closeSubPage();
					}
					
					@Override
					public void result(@NonNull Object result) {
						onDeleted((Boolean) result);
					}
				});
			}
		};
		
		final DialogBuilder dialogBuilder = new DialogBuilder(mainView.getController().getActivity())
				.setMessageResId(R.string.delete_question)
				.setYesTextResId(R.string.delete)
				.setNoTextResId(R.string.no)
				.setYesAction(deleteEvent);
		
		UiUtils.showDialog(dialogBuilder);
	}
	
	/**
	 * Returns without a dialog when there is no id or event, the user did not create the event, or
	 * its calendar is an integration calendar; otherwise it goes on to the delete confirmation.
	 */
	static void deleteIfAllowed(@NonNull MainViewController mainView, @NonNull ClosableSubPage page, @Nullable Integer userEventId, @Nullable UserEvent userEvent, @Nullable UserCalendar calendar) {
		if (userEventId == null || userEvent == null || (userEvent.user_id == 0 && userEvent.calendar_id == 0) || userEvent.user_id == 0 || (calendar != null && UserCalendar.isIntegrationCalendar(calendar.type)))
			return;
		
		deleteEvent(mainView, page, userEvent);
	}
	
	/**
	 * True only when the id and event are present, user_id is non-zero, and the calendar is
	 * unknown or not an integration calendar; the calendar_id part cannot change the result once
	 * user_id is non-zero.
	 */
	static boolean canDelete(@Nullable Integer userEventId, @Nullable UserEvent userEvent, @Nullable UserCalendar calendar) {
		return userEventId != null && userEvent != null && (userEvent.user_id != 0 || userEvent.calendar_id != 0) && userEvent.user_id != 0 && (calendar == null || !UserCalendar.isIntegrationCalendar(calendar.type));
	}
	
	/**
	 * With no id the wait view is hidden and control falls through to loadCalendar(null), which
	 * still sets the new-event header. A preloaded event skips the fetch, and only the id-only
	 * case returns early to wait for fetchEventById.
	 */
	private void loadEvent() {
		if (eventId == null)
			setWaitViewVisible(false);
		else if (userEvent == null) {
			controller.getRescheduleService().getScheduleQuery().fetchEventById(eventId, new ResultCallback() {
				public void onEventLoaded(@Nullable UserEvent userEvent) {
					UserEventEditPage.this.loadCalendar(userEvent);
				}
				
				@Override
				public void result(@Nullable Object result) {
					onEventLoaded((UserEvent) result);
				}
			});
			return;
		}
		
		loadCalendar(userEvent);
	}

	/**
	 * Fetch callbacks may arrive off the UI thread, so the header and field updates are posted to
	 * it before touching any view.
	 */
	private void refreshOnUiThread(@Nullable final UserEvent userEvent) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHeader(userEvent);
			}
		});
	}
	
	private void updateHeader(@Nullable final UserEvent userEvent) {
		// A new page picks its title, title hint and start label from eventType; a loaded event
		// uses its own type, and an id whose event could not be loaded falls back to the generic
		// details title.
		if (eventId == null) {
			if (eventType == 12) {
				setTitleComponentText(R.string.new_exam_and_quiz);
				titleEdit.setHint(R.string.exam_and_quiz_title);
				startDateSelector.setText(R.string.start_time);
			} else if (eventType == 13) {
				setTitleComponentText(R.string.new_due_date);
				titleEdit.setHint(R.string.due_date_title);
				startDateSelector.setText(R.string.due_date);
			} else if (eventType == 8) {
				setTitleComponentText(R.string.new_assignment);
				titleEdit.setHint(R.string.assignment_title);
				startDateSelector.setText(R.string.due_date);
			} else {
				setTitleComponentText(R.string.new_event);
				titleEdit.setHint(R.string.event_title);
				startDateSelector.setText(R.string.start_time);
			}
		} else if (userEvent == null) {
			setTitleComponentText(R.string.event_details);
			titleEdit.setHint(R.string.event_title);
			startDateSelector.setText(R.string.start_time);
		} else if (userEvent.type == 12) {
			setTitleComponentText(R.string.edit_exam_and_quiz);
			titleEdit.setHint(R.string.exam_and_quiz_title);
			startDateSelector.setText(R.string.start_time);
		} else if (userEvent.type == 13) {
			setTitleComponentText(R.string.edit_due_date);
			titleEdit.setHint(R.string.due_date_title);
			startDateSelector.setText(R.string.due_date);
		} else if (userEvent.type == 8) {
			setTitleComponentText(R.string.edit_assignment);
			titleEdit.setHint(R.string.assignment_title);
			startDateSelector.setText(R.string.due_date);
		} else {
			setTitleComponentText(R.string.edit_event);
			titleEdit.setHint(R.string.event_title);
			startDateSelector.setText(R.string.start_time);
		}
		
		// The course comes from the preset courseId only for new to-dos and type 12; for a loaded
		// event it comes from extra_id for to-dos and types 12 and 15, or from ref_id for type 36.
		// Any other case ends at 0.
		Integer courseId_ = 0;
		
		if (userEvent == null) {
			if ((UserEvent.UserEventType.isTodo(eventType) || eventType == 12) && courseId != null && courseId != 0)
				courseId_ = courseId;
		} else {
			if ((UserEvent.UserEventType.isTodo(userEvent.type) || userEvent.type == 12 || userEvent.type == 15) && userEvent.extra_id != 0)
				courseId_ = userEvent.extra_id;
			else if (userEvent.type == 36 && userEvent.ref_id != 0)
				courseId_ = userEvent.ref_id;
		}
		
		// Writing back into courseId means a loaded event's course replaces any course given to
		// the constructor.
		final Integer nonNullCourseId = courseId = courseId_;
		String associateCourse = controller.getActivity().getString(R.string.associate_school_course);
		if (nonNullCourseId == 0) {
			populateFieldsIfAlive(userEvent, associateCourse);
		} else {
			// The course code is fetched so the button can show it; the fields are only filled
			// once this returns, on the UI thread, and a missing course falls back to the
			// associate label.
			controller.getRescheduleService().getScheduleQuery().fetchCourseById(nonNullCourseId, new ResultCallback() {
				public void onCourseLoaded(@Nullable final SchoolCourse course) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final String courseString = course != null ? course.course_code : associateCourse;
							populateFieldsIfAlive(userEvent, courseString);
						}
					});
				}
				
				@Override
				public void result(@Nullable Object result) {
					onCourseLoaded((SchoolCourse) result);
				}
			});
		}
		
	}
	
	/**
	 * Each recurring day code is mapped to its Calendar weekday and sets one flag, so repeated
	 * days are harmless and unmatched codes are dropped; an empty list means no recurrence. The
	 * event end, in seconds, is scaled to milliseconds and becomes the pattern's last date.
	 */
	private WeeklyRecurrence buildRecurrence(UserEvent userEvent) {
		if (userEvent == null)
			return null;
		
		List<RecurringTimeInformation> recurrenceDays = userEvent.recurring_time_info;
		
		if (recurrenceDays.isEmpty())
			return null;
		else {
			long endTime = userEvent.end*1000L;
			boolean m = false, tu = false, w = false, th = false, f = false, sa = false, su = false;
			
			for (RecurringTimeInformation rtd : recurrenceDays) {
				if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.MONDAY)
					m = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.TUESDAY)
					tu = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.WEDNESDAY)
					w = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.THURSDAY)
					th = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.FRIDAY)
					f = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.SATURDAY)
					sa = true;
				else if (UserEvent.getGregorianCodeFromDayCode(rtd.recurring_day_of_week) == Calendar.SUNDAY)
					su = true;
			}
			
			return new WeeklyRecurrence(endTime, m, tu, w, th, f, sa, su);
		}
	}
	
	@Override
	protected void actionValidateButton(@NonNull final ActionCallback callback) {
		if (killed) {
			return;
		}
		
		// Checks run in order and stop at the first failure with a dialog, leaving the page open
		// and callback not called: an empty title first, then a missing course for types 8 and 12.
		if (titleEdit.getText().length() == 0) {
			final DialogBuilder dialogBuilder = new DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.title_cannot_be_empty);
			UiUtils.showDialog(dialogBuilder);
		} else if ((eventType == 8 || eventType == 12) && (courseId == null || courseId == 0)) {
			final DialogBuilder dialogBuilder = new DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.you_must_select_a_course);
			UiUtils.showDialog(dialogBuilder);
		} else {
			boolean isAllDayEvent = allDayToggle.isChecked();
			
			// For example an all-day event with a start at 14:00 is saved as one second past the
			// start of that day; the end is adjusted the same way below.
			long startTime = adjustForAllDay(startDateSelector.getTimeInMillis(), isAllDayEvent);
			
			long endTime;
			List recurrence;
			// A to-do is a single moment, so its end equals its start and it never carries
			// recurrence.
			if (UserEvent.UserEventType.isTodo(eventType)) {
				endTime = startTime;
				recurrence = null;
			} else {
				if (this.recurrence == null) {
					endTime = endDateSelector.getTimeInMillis();
					recurrence = null;
				} else {
					// For a recurring event the end is the pattern's last date at the end
					// selector's hour and minute, and the pattern is expanded with the start and
					// end times of day in seconds.
					GregorianCalendar end_ = new GregorianCalendar();
					end_.setTimeInMillis(this.recurrence.startTime);
					end_.set(GregorianCalendar.HOUR_OF_DAY, endDateSelector.getHour());
					end_.set(GregorianCalendar.MINUTE, endDateSelector.getMinute());
					
					endTime = end_.getTimeInMillis();
					recurrence = this.recurrence.expand(CommonUtils.timeOfDaySeconds(startTime), CommonUtils.timeOfDaySeconds(endDateSelector.getTimeInMillis()));
				}
			}
			
			endTime = adjustForAllDay(endTime, isAllDayEvent);
			
			// An event the user did not create is not changed; only its reminder update is queued
			// by id, and the page closes at once without waiting for a result.
			if (userEvent != null && userEvent.user_id == 0) {
				if (eventId != null)
					controller.getRescheduleService().getReminderScheduler().queueEventUpdate(new PlainEventQuery(eventId).setDuration(reminderSpinner.getSelectedValue()));
				closeSubPage();
				callback.performDefault();
			} else {
				// The wait view stays up until the save callback runs; the page closes only when
				// the scheduler returns a saved event, and a null result keeps the user's input on
				// screen.
				setWaitViewVisible(true);
				if (userEvent == null)
					controller.getRescheduleService().getReminderScheduler().queueEventPost((EventQuery) new EventQuery(eventType, titleEdit.getText().toString(), startTime, endTime).setAllDay(isAllDayEvent).setLocation(descriptionText.getText().toString()).setRecurrence(recurrence).setDuration(reminderSpinner.getSelectedValue()).setGroup(locationView.getLocationName()).setLatitude(locationView.getLatitude()).setLongitude(locationView.getLongitude()).setPriority(courseId).setCallback(new ResultCallback() {
						public void onSaved(@Nullable UserEvent result) {
							setWaitViewVisible(false);
							
							if (result == null) 
								return;
							
							closeSubPage();
						}
						
						@Override
						public void result(@Nullable Object result) {
							onSaved((UserEvent) result);
						}
					}));
				else
					controller.getRescheduleService().getReminderScheduler().queueEventUpdate(new PlainEventQuery(userEvent.id).setName(titleEdit.getText().toString()).setLocation(descriptionText.getText().toString()).setAllDay(isAllDayEvent).setStart(startTime).setEnd(endTime).setDuration(reminderSpinner.getSelectedValue()).setRecurrence(recurrence).setGroup(locationView.getLocationName()).setLatitude(locationView.getLatitude()).setLongitude(locationView.getLongitude()).setPriority(eventType == 36 || eventType == 3 ? null : (courseId == null ? Integer.valueOf(0) : courseId)).setCallback(new ResultCallback() {
						public void onSaved(@Nullable UserEvent result) {
							setWaitViewVisible(false);
							
							if (result == null) 
								return;
							
							closeSubPage();
						}
						
						@Override
						public void result(@Nullable Object result) {
							onSaved((UserEvent) result);
						}
					}));
				
				// Runs right after the save is queued, before the result arrives.
				callback.performDefault();
			}
		}
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		// A null eventId marks a new entry, so each branch reports either its add context or its
		// edit context; plain events count as added only when they are new and of type 0.
		if (UserEvent.UserEventType.isTodo(eventType)) {
			if (eventId == null) {
				return AnalyticsContext.ADD_TO_DO;
			} else {
				return AnalyticsContext.DUE_DATE_EDIT;
			}
		} else if (eventType == 12 || eventType == 36) {
			if (eventId == null) {
				return AnalyticsContext.NEW_EXAM;
			} else {
				return AnalyticsContext.EXAM_EDIT;
			}
		} else {
			if (eventId == null && eventType == 0) {
				return AnalyticsContext.ADD_USER_EVENT;
			} else {
				return AnalyticsContext.USER_EVENT_EDIT;
			}
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_event_edit;
	}

	@Override
	protected int getTitleStringResId() {
		// Only a placeholder: updateHeader replaces the title once loading completes.
		return R.string.loading;
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationType, Integer>> notificationsList) {
		// All three reminder kinds are listed for the same id, since any of them could refer to
		// this event whatever its type.
		if (eventId != null) {
			notificationsList.add(new NonNullPair<NotificationType, Integer>(NotificationType.APP_REMINDER_EVENT, eventId));
			notificationsList.add(new NonNullPair<NotificationType, Integer>(NotificationType.APP_REMINDER_TODO, eventId));
			notificationsList.add(new NonNullPair<NotificationType, Integer>(NotificationType.APP_REMINDER_EXAM, eventId));
		}
	}

	@Override
	public void initComponents(View rootView) {
		titleEdit = (EditText) rootView.findViewById(R.id.subpage_user_event_title_edittext);
		
		descriptionText = (TextView) rootView.findViewById(R.id.subpage_user_event_description_edittext);
		descriptionContainer = rootView.findViewById(R.id.subpage_user_event_description_container);
		// In read-only mode a click only runs the default action; otherwise a multi-line dialog
		// starts from the current text, and a null result leaves the description unchanged.
		descriptionClickListener = new ClickAction(AnalyticsAction.USER_EVENT_DESCRIPTION_CLICK) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				if (readOnly) {
					callback.performDefault();
					return;
				}
				
				final DialogBuilder dialogBuilder = new DialogBuilder(controller.getActivity())
						.setYesTextResId(R.string.ok)
						.setNoTextResId(R.string.cancel)
						.setTitleResId(R.string.edit_description)
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
						.setInputHintResId(R.string.add_notes)
						.setInputText(descriptionText.getText().toString())
						.setInputCallback(new ResultCallback() {
							public void onDescriptionEntered(@Nullable String description) {
								if (description != null)
									descriptionText.setText(description);
							}
							
							@Override
							public void result(@Nullable Object result) {
								onDescriptionEntered((String) result);
							}
						});
				
				UiUtils.showDialog(dialogBuilder);
				
				callback.performDefault();
			}
		};

		allDayContainer = rootView.findViewById(R.id.subpage_user_event_all_day_container);
		allDayToggle = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_event_all_day_onoffoptionview);
		
		View recurSettingscontainer = rootView.findViewById(R.id.subpage_user_event_set_recuring_button_container);
		recurringButtonText = (TextView) rootView.findViewById(R.id.subpage_user_event_set_recuring_button);
		recurringContainer = rootView.findViewById(R.id.subpage_user_event_recurring_container);
		
		reminderContainer = rootView.findViewById(R.id.subpage_user_event_reminder_container);
		
		associatedCourseContainer = rootView.findViewById(R.id.subpage_user_event_associated_school_course_container);
		associateCourseButton = (Button) rootView.findViewById(R.id.new_todo_associate_school_course_button);
		associateCourseButton.setText(R.string.associate_school_course);
		associateCourseButton.setOnClickListener(new ClickAction(AnalyticsAction.ASSOCIATE_SCHOOL_COURSE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				// Picking no course resets courseId to 0 and restores the associate label, so
				// validation later rejects types 8 and 12.
				openPage(new SelectClassPage(mainView) {

					@Override
					protected void onCourseSelected(SchoolCourse course) {
						if (course == null) {
							UserEventEditPage.this.courseId = 0;
							associateCourseButton.setText(R.string.associate_school_course);
						} else {
							UserEventEditPage.this.courseId = course.id;
							associateCourseButton.setText(course.course_code);
						}
					}
				});
				callback.performDefault();
			}
		});
		
		reminderSpinner = new IntegerSpinner(controller.getActivity(), rootView, R.id.subpage_user_event_reminder_spinner_container, R.id.subpage_user_event_reminder_spinner, R.array.eventReminderTimeStrings, R.array.eventReminderTimeValues, AnalyticsAction.REMINDER_VALUE_SELECTED);
		// New events get a reminder of one day in milliseconds for to-dos and type 12, and one
		// hour otherwise.
		if (eventId == null) // For editing event, the reminder is set in populateFields
			reminderSpinner.selectIndexForValue(UserEvent.UserEventType.isTodo(eventType) || eventType == 12 ? 86400000 : 3600000);

		locationContainer = rootView.findViewById(R.id.subpage_user_event_select_location_container);
		locationView = new MapLocationPicker(mainView, this, rootView, R.id.subpage_user_event_select_location_view, null, null, null);
		
		recurSettingscontainer.setOnClickListener(new ClickAction(AnalyticsAction.RECURRING_OPTIONS_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				UiUtils.hideKeyboard(controller.getActivity(), rootView);
				
				// The picker starts from the current start time and recurrence, and its result
				// goes through updateRecurrence so the end selector and label stay in step.
				openPage(new RecurringTimePage(mainView, startDateSelector.getTimeInMillis(), recurrence) {
					@Override
					protected void onRecurrenceSelected(WeeklyRecurrence weeklyRecurrence) {
						UserEventEditPage.this.updateRecurrence(weeklyRecurrence);
					}
				});
				
				callback.performDefault();
			}
		});
		
		deleteButton = rootView.findViewById(R.id.subpage_user_event_delete_button);
		if (readOnly) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setOnClickListener(new ClickAction(AnalyticsAction.DELETE_USER_EVENT_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					// Reads eventId, userEvent and calendar at click time, so it sees whatever the
					// asynchronous load has filled in by then.
					deleteIfAllowed(mainView, UserEventEditPage.this, eventId, userEvent, calendar);
					callback.performDefault();
				}
			});
		}
		
		GregorianCalendar startTime;
		GregorianCalendar endTime;
		
		// Without a start time the defaults are the day returned by getCalendarSource, starting
		// one hour after the current hour and ending two hours after it.
		if (startTimeMillis == null) {
			int startHour = new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY) + 1;
			int endHour = new GregorianCalendar().get(GregorianCalendar.HOUR_OF_DAY) + 2;
			CalendarDay currentDate = controller.getRescheduleService().getScheduleQuery().getCalendarSource();
			startTime = new GregorianCalendar(currentDate.year, currentDate.month, currentDate.day);
			startTime.set(GregorianCalendar.HOUR, startHour);
			endTime = new GregorianCalendar(currentDate.year, currentDate.month, currentDate.day);
			endTime.set(GregorianCalendar.HOUR, endHour);
		} else {
			startTime = new GregorianCalendar();
			startTime.setTimeInMillis(startTimeMillis);
			// With a start time the end is one hour later at the same minute on the same day; a
			// start at 23:xx rolls into the next day through the lenient calendar.
			endTime = new GregorianCalendar(startTime.get(GregorianCalendar.YEAR), startTime.get(GregorianCalendar.MONTH), startTime.get(GregorianCalendar.DAY_OF_MONTH));
			endTime.set(GregorianCalendar.HOUR_OF_DAY, startTime.get(GregorianCalendar.HOUR_OF_DAY) + 1);
			endTime.set(GregorianCalendar.MINUTE, startTime.get(GregorianCalendar.MINUTE));
		}
		
		startDateSelector = new StartDateSelector(controller.getActivity(), startTime, rootView);
		endDayButton = (Button) rootView.findViewById(R.id.component_date_selector_end_day_button);
		
		endDateSelector = new EndDateSelector(controller.getActivity(), endTime, rootView);
		// The syncer keeps the two selectors consistent, and its start-change hook re-applies the
		// current recurrence so the label refreshes and a start past the pattern's last date
		// removes it.
		dateSelectorGroup = new DateRangeSyncer(startDateSelector, endDateSelector);
		dateSelectorGroup.setListener(new DateRangeSyncer.Listener() {

			@Override
			public void onStartChanged() {
				if (recurrence != null)
					updateRecurrence(recurrence);
			}

			@Override
			public void onEndChanged() { }
		});
		
		endTimeContainer = rootView.findViewById(R.id.subpage_user_event_end_time_container);
		
		allDayListener = new CheckedAction(AnalyticsAction.USER_EVENT_ALL_DAY_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
				// All-day hides both time buttons and turns off range syncing; turning it off
				// restores both.
				startDateSelector.setTimeButtonVisible(!isChecked);
				endDateSelector.setTimeButtonVisible(!isChecked);
				dateSelectorGroup.setEnabled(!isChecked);
				
				if (!updatingFields)
					callback.performDefault();
			}
		};
		
		// Loading starts before the first updateViews, but its results are applied later on the UI
		// thread, so this first pass uses the constructor's type and no event.
		loadEvent();
		updateViews();
	}
	
	@Override
	public void kill() {
		// Set before anything else so a pending load skips populateFields; locationView is still
		// null if kill comes before initComponents.
		killed = true;
		if (locationView == null)
			return;
		
		locationView.clearLocation();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard opens on the title only for a brand-new event, not when an existing one is
		// being loaded.
		if (userEvent == null && eventId == null)
			UiUtils.showKeyboard(controller.getActivity(), titleEdit);
	}
}
