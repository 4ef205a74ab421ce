/*
 * Shows the details of one user event and lets its owner change the reminder, open the edit page
 * or delete the event. A refresh looks the event up in the local schedule first and asks the API
 * only when that yields nothing. It then chains lookups for the course, the calendar and, for type
 * 39 events with a positive ref_id, a course quiz. The results are stored in fields, and
 * populateViews fills the UI blocks on the UI thread. The blocks are created once in
 * initComponents and then shown or hidden on each refresh, while the reminder picker, the
 * attendance blocks and the reschedule listener feed changes back through refreshUI.
 */
package com.jalladex.view.page.event.edit;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.model.schedule.WeeklyRecurrence;
import com.jalladex.controller.service.reschedule.query.PlainEventQuery;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.utils.tuple.Triple;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBCourse;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDate;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTitled;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class UserEventDisplayPage extends com.jalladex.view.page.ClosableSubPage {
	
	/**
	 * Identifies the event for every lookup, for the viewed-notification keys, for analytics and
	 * for deletion, whichever constructor is used.
	 */
	private final int eventId;
	/**
	 * Stays null when the page is built from an id alone; only getAnalyticsCurrentContext reads
	 * it.
	 */
	@Nullable
	private final Integer eventType;
	/**
	 * When set, it seeds currentEvent before the first fetch and makes populateViews treat the
	 * page as display-only.
	 */
	@Nullable
	private final UserEvent initialEvent;
	
	/**
	 * Holds the latest known event, replaced by each fetch and by attendance updates. The reminder
	 * runnable, the edit action and the delete action read it, and each must cope with null before
	 * the first load.
	 */
	@Nullable
	private UserEvent currentEvent;
	/**
	 * The calendar, course and quiz are stored by each refresh so the delete action can reach the
	 * calendar outside populateViews; any of them may be null.
	 */
	@Nullable
	private UserCalendar calendar = null;
	@Nullable
	private SchoolCourse schoolCourse = null;
	@Nullable
	private CourseQuiz courseQuiz = null;
	
	/**
	 * These blocks are assigned in initComponents and stay null until it runs.
	 */
	private UIBImageBanner imageBanner;
	private UIBTitle titleBlock;
	private UIBAttendanceTimeSpent attendanceTimeSpent;
	private UIBAttendanceFeedback attendanceFeedback;
	private UIBLinkPreviewsGroup linkPreviews;
	private UIBTimeTwoLines timeTwoLines;
	private UIBLocation location;
	private UIBCourse course;
	private UIBCalendar calendarBlock;
	private UIBDueDate dueDate;
	private UIBTimeTitled startDate;
	private UIBTimeTitled endDate;
	private UIBReminder reminder;
	private UIBLinkPreviewsGroup attachmentLinks;
	private UIBDescription description;
	private UIBButton deleteButton;
	
	/**
	 * With no type known, analytics falls back to USER_EVENT_DISPLAY.
	 */
	public UserEventDisplayPage(@NonNull MainViewController controller, int eventId) {
		super(controller);
		this.eventId = eventId;
		eventType = null;
		initialEvent = null;
	}
	
	public UserEventDisplayPage(@NonNull MainViewController controller, int eventId, int eventType) {
		super(controller);
		this.eventId = eventId;
		this.eventType = eventType;
		initialEvent = null;
	}
	
	/**
	 * The id and type come from the given event, and keeping the event forces display-only mode in
	 * populateViews.
	 */
	public UserEventDisplayPage(MainViewController controller, @NonNull UserEvent initialEvent) {
		super(controller);
		this.eventId = initialEvent.id;
		this.eventType = initialEvent.type;
		this.initialEvent = initialEvent;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		// The to-do check runs first, so a type that counts as a to-do gets TO_DO_DETAILS even if
		// it is also 12 or 36. eventType is known to be non-null here, so unboxing it for the
		// comparisons cannot throw.
		if (eventType != null) {
			if (UserEvent.UserEventType.isTodo(eventType)) {
				return AnalyticsContext.TO_DO_DETAILS;
			} else if (eventType == 12 || eventType == 36) {
				return AnalyticsContext.EXAM_DETAILS;
			}
		}
		
		return AnalyticsContext.USER_EVENT_DISPLAY;
	}
	
	@Override
	@Nullable
	protected Integer getLogEventPageViewedExtraId() {
		return eventId;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_event_display;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.loading;
	}
	
	/**
	 * Reports one reminder notification of each of the three kinds, all keyed by this eventId,
	 * because the page does not know which kind was raised for it.
	 */
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Integer>> result) {
		result.add(new NonNullPair<>(NotificationHelper.NotificationType.APP_REMINDER_EVENT, eventId));
		result.add(new NonNullPair<>(NotificationHelper.NotificationType.APP_REMINDER_TODO, eventId));
		result.add(new NonNullPair<>(NotificationHelper.NotificationType.APP_REMINDER_EXAM, eventId));
	}
	
	@Override
	protected void initComponents(View rootView) {
		// Hidden until populateViews has loaded the event and decided whether the current user may
		// edit it.
		setEditButtonVisible(false);
		
		final UIBlocksContainer uibContainer = rootView.findViewById(R.id.subpage_user_event_display_uiblock);
		
		// One params object that adds a separator after the block is shared by every block that
		// needs one.
		final UIBlocksContainer.UIBAddParams paramsWithSeparatorAfter = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		imageBanner = uibContainer.addUIBlockItem(controller.getActivity(), UIBImageBanner.class);
		titleBlock = uibContainer.addUIBlockItem(controller.getActivity(), UIBTitle.class);
		attendanceTimeSpent = uibContainer.addUIBlockItem(controller.getActivity(), UIBAttendanceTimeSpent.class, paramsWithSeparatorAfter);
		attendanceFeedback = uibContainer.addUIBlockItem(controller.getActivity(), UIBAttendanceFeedback.class, paramsWithSeparatorAfter);
		linkPreviews = uibContainer.addUIBlockItem(controller.getActivity(), UIBLinkPreviewsGroup.class);
		timeTwoLines = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeTwoLines.class, paramsWithSeparatorAfter);
		location = uibContainer.addUIBlockItem(controller.getActivity(), UIBLocation.class);
		course = uibContainer.addUIBlockItem(controller.getActivity(), UIBCourse.class, paramsWithSeparatorAfter);
		calendarBlock = uibContainer.addUIBlockItem(controller.getActivity(), UIBCalendar.class, paramsWithSeparatorAfter);
		dueDate = uibContainer.addUIBlockItem(controller.getActivity(), UIBDueDate.class, paramsWithSeparatorAfter);
		startDate = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeTitled.class, paramsWithSeparatorAfter);
		endDate = uibContainer.addUIBlockItem(controller.getActivity(), UIBTimeTitled.class, paramsWithSeparatorAfter);
		
		reminder = uibContainer.addUIBlockItem(controller.getActivity(), UIBReminder.class);
		// Runs when the user picks a reminder value. Before an event is loaded there is nothing to
		// update, so it returns. Otherwise it queues an update for the event's id, with the
		// selected value as the duration.
		reminder.setOnReminderValueChangedRunnable(new Runnable() {
			@Override
			public void run() {
				if (currentEvent == null) {
					return;
				}
				
				controller.getRescheduleService().getReminderScheduler().queueEventUpdate(new PlainEventQuery(currentEvent.id).setDuration(reminder.getSelectedValue()));
			}
		});
		attachmentLinks = uibContainer.addUIBlockItem(controller.getActivity(), UIBLinkPreviewsGroup.class, paramsWithSeparatorAfter);
		description = uibContainer.addUIBlockItem(controller.getActivity(), UIBDescription.class, paramsWithSeparatorAfter);
		deleteButton = uibContainer.addUIBlockItem(controller.getActivity(), UIBButton.class);
		
		// The white background replaces whatever background the default style attributes would
		// give the delete button.
		final RERippleTouchFeedbackView.Attrs deleteButtonReStyle = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, 14);
		deleteButtonReStyle.backgroundColor = Color.WHITE;
		
		deleteButton.setParams((UIBButton.Params) new UIBButton.Params(controller.getActivity())
				.setREStyle(deleteButtonReStyle)
				.setText(R.string.delete)
				.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.red))
				.setOnClickListener(new ClickAction(AnalyticsAction.DELETE_USER_EVENT_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						// The button is only made visible by populateViews, so by the time it can
						// be clicked, currentEvent and calendar come from a completed load.
						UserEventEditPage.deleteIfAllowed(mainView, UserEventDisplayPage.this, eventId, currentEvent, calendar);
						callback.performDefault();
					}
				}));
		
		// These blocks start hidden, and populateViews shows them only when the loaded course,
		// calendar or quiz calls for them.
		course.setVisible(false);
		calendarBlock.setVisible(false);
		startDate.setVisible(false);
		endDate.setVisible(false);
		deleteButton.setVisible(false);
		
		// Every reschedule start triggers a full refresh, so the page reflects schedule changes
		// made elsewhere.
		addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
		});
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		
		// The location block is released after the base page has been torn down.
		UIBLocation.kill(location);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable refreshCallback) {
		// Seeding from initialEvent lets the reminder and edit actions work on the passed-in event
		// before the fetch below returns.
		if (currentEvent == null) {
			currentEvent = initialEvent;
		}
		
		fetchEvent(new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				if (event == null) {
					closeSubPage();
					return;
				} else {
					currentEvent = event;
				}
				
				// The details are loaded only for a non-null event, and the fields are overwritten
				// on every refresh, including with nulls.
				loadEventWithDetails(event, new NonNullResultCallback<Triple<UserCalendar, SchoolCourse, CourseQuiz>>() {
					@Override
					public void result(@NonNull Triple<UserCalendar, SchoolCourse, CourseQuiz> result) {
						calendar = result.getFirst();
						schoolCourse = result.getSecond();
						courseQuiz = result.getThird();
						
						// The lookup callbacks may arrive off the UI thread, so the view work is
						// posted to it. The base refresh callback runs before the views are
						// filled.
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshCallback.run();
								populateViews(calendar, currentEvent, schoolCourse, courseQuiz);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Builds weekly recurrence flags from the event's recurring entries. It returns null when the
	 * event is null or has no entries, and callers then show a plain start and end time.
	 */
	private static WeeklyRecurrence buildRecurrence(@Nullable UserEvent event) {
		if (event == null) {
			return null;
		}
		
		final List<RecurringTimeInformation> recurringTimeInfo = event.recurring_time_info;
		if (recurringTimeInfo.isEmpty()) {
			return null;
		}
		
		// Event times are epoch seconds and are scaled to milliseconds, for example 1700000000
		// becomes 1700000000000.
		final long endDateMillis = event.end * 1_000L;
		
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		boolean saturday = false;
		boolean sunday = false;
		
		// Each entry sets the flag for its day, so duplicate days change nothing, and a code that
		// maps to no weekday sets no flag. For example, entries mapping to Monday and Wednesday
		// leave only monday and wednesday true.
		for (RecurringTimeInformation info : recurringTimeInfo) {
			if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.MONDAY) {
				monday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.TUESDAY) {
				tuesday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.WEDNESDAY) {
				wednesday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.THURSDAY) {
				thursday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.FRIDAY) {
				friday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.SATURDAY) {
				saturday = true;
				
			} else if (UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.SUNDAY) {
				sunday = true;
			}
		}
		
		return new WeeklyRecurrence(endDateMillis, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
	}
	
	/**
	 * Fills every block from the loaded data. It does nothing for a null event, so the wait view
	 * stays visible in that case.
	 */
	private void populateViews(@Nullable UserCalendar calendar, @Nullable UserEvent userEvent, @Nullable SchoolCourse schoolCourse, @Nullable CourseQuiz courseQuiz) {
		if (userEvent == null) {
			return;
		}
		
		final User currentUser = controller.getUserService().getCurrentUser();
		// The page is display-only when it was opened with an event object, when the type is 3, 15
		// or 20, when the calendar's content is read-only, when no user is signed in, or when the
		// event belongs to another user.
		final boolean isDisplayOnly = initialEvent != null ||
				userEvent.type == 3 ||
				userEvent.type == 15 ||
				userEvent.type == 20 ||
				(calendar != null && UserCalendar.isReadOnlyCalendarContent(calendar)) ||
				currentUser == null ||
				userEvent.user_id != currentUser.id;
		
		final int titleStringId;
		
		// The type picks the page title, and any type not listed gets the generic event title.
		if (userEvent.type == 13) {
			titleStringId = R.string.due_date_details;
		} else if (userEvent.type == 8) {
			titleStringId = R.string.assignment_details;
		} else if (userEvent.type == 39) {
			titleStringId = R.string.quiz_details;
		} else if (userEvent.type == 12 || userEvent.type == 36) {
			titleStringId = R.string.exam_and_quiz_details;
		} else {
			titleStringId = R.string.event_details;
		}
		setTitleComponentText(titleStringId);
		
		imageBanner.setParams(new UIBImageBanner.Params(controller.getActivity())
				.setImageUrl(userEvent.image_url));
		
		titleBlock.setText(userEvent.title);
		
		// When the attendance blocks report a changed event, it replaces currentEvent and triggers
		// a full refresh. A null report is ignored.
		AbstractUIBAttendance.EventAttendanceController attendanceController = new AbstractUIBAttendance.EventAttendanceController(controller, userEvent, new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				if (event == null) {
					return;
				}
				currentEvent = event;
				
				refreshUI();
			}
		});
		attendanceTimeSpent.locallySetAttendanceDataRun(attendanceController);
		attendanceFeedback.locallySetAttendanceDataRun(attendanceController);
		
		// The end time in seconds is compared with now in milliseconds. An event whose end is at
		// or before now hides its link previews.
		if ((userEvent.end * 1_000L) <= System.currentTimeMillis()) { // Event has ended already
			linkPreviews.setVisible(false);
			
		} else {
			linkPreviews.setVisible(true);
			// The single virtual location link, if any, is wrapped in a one-item list, and null is
			// passed when there is none.
			linkPreviews.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity())
					.setLinksMetadataList(userEvent.virtual_location_metadata == null ? null : Collections.singletonList(userEvent.virtual_location_metadata))
					.setLinkClickAnalyticsActionParams(new ResolvedValue(eventId)));
		}
		
		final WeeklyRecurrence recurrence = buildRecurrence(userEvent);
		
		final UIBTimeTwoLines.Params timeTwoLinesParams;
		// A start of -1 is shown as ongoing, with an empty second line. To-dos show only their
		// start time, and other events show their range or a recurrence text.
		if (userEvent.start == -1) {
			timeTwoLinesParams = new UIBTimeTwoLines.Params(controller.getActivity())
					.setTimeStrings(new NonNullPair<>(controller.getActivity().getString(R.string.ongoing), ""));
			
		} else if (UserEvent.UserEventType.isTodo(userEvent.type)) {
			timeTwoLinesParams = new UIBTimeTwoLines.Params(controller.getActivity())
					.setStartTime(RETimeFormatter.Moment.fromEpochSeconds(userEvent.start));
			
		} else {
			if (recurrence == null) {
				timeTwoLinesParams = new UIBTimeTwoLines.Params(controller.getActivity())
						.setStartTime(RETimeFormatter.Moment.fromEpochSeconds(userEvent.start))
						.setEndTime(RETimeFormatter.Moment.fromEpochSeconds(userEvent.end))
						.setAllDay(userEvent.is_all_day);
			} else {
				// Recurring events get both lines as preformatted strings that include the weekly
				// recurrence, instead of raw start and end moments.
				final NonNullPair<String, String> eventTime =
						RETimeFormatter.dateTimeWithDurationToTwoString(controller.getActivity(),
								RETimeFormatter.Moment.fromEpochSeconds(userEvent.start),
								RETimeFormatter.Moment.fromEpochSeconds(userEvent.end),
								userEvent.is_all_day,
								recurrence);
				
				timeTwoLinesParams = new UIBTimeTwoLines.Params(controller.getActivity()).setTimeStrings(eventTime);
			}
		}
		timeTwoLines.setParams(timeTwoLinesParams);
		
		location.setLocationInfo(controller, UserEvent.getLocationString(userEvent), userEvent.latitude, userEvent.longitude);
		
		final UIBCalendar.Params calendarParams = new UIBCalendar.Params(controller.getActivity());
		
		// Without a course, the time block is shown and the course and quiz blocks are hidden. The
		// calendar block appears only when a calendar was found, titled with the due-dates string
		// for calendar type 3 and with the calendar's own name otherwise.
		if (schoolCourse == null) {
			timeTwoLines.setVisible(true);
			course.setVisible(false);
			dueDate.setVisible(false);
			startDate.setVisible(false);
			endDate.setVisible(false);
			
			if (calendar == null) {
				this.calendarBlock.setVisible(false);
				
			} else {
				this.calendarBlock.setVisible(true);
				calendarParams.setTitle(calendar.type == 3
						? controller.getActivity().getString(R.string.my_due_dates)
						: calendar.name);
			}
			
		} else {
			final UIBCourse.Params courseParams = new UIBCourse.Params(controller.getActivity());
			// An empty course name falls back to the course code as the title. Otherwise the name
			// is the title and the code is the description.
			if (CommonUtils.isEmpty(schoolCourse.course_name)) {
				courseParams.setTitle(schoolCourse.course_code);
			} else {
				courseParams.setTitle(schoolCourse.course_name);
				courseParams.setDescription(schoolCourse.course_code);
			}
			course.setParams(courseParams);
			
			course.setVisible(true);
			calendarBlock.setVisible(false);
			
			// A quiz replaces the generic time block with its due date. It also adds its open and
			// close times, and each of those is hidden when it is -1.
			if (courseQuiz == null) {
				timeTwoLines.setVisible(true);
				dueDate.setVisible(false);
				startDate.setVisible(false);
				endDate.setVisible(false);
				
			} else {
				timeTwoLines.setVisible(false);
				
				dueDate.setVisible(true);
				dueDate.setParams((UIBDueDate.Params) new UIBDueDate.Params(controller.getActivity())
						.setTitle(R.string.due_date)
						.setDescription(RETimeFormatter.dateTimeToString(
								controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(courseQuiz.due_epoch_time))));
				
				if (courseQuiz.open_epoch_time == -1) {
					startDate.setVisible(false);
					
				} else {
					startDate.setParams((UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getActivity())
							.setTitle(R.string.start_date)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(),
									RETimeFormatter.Moment.fromEpochSeconds(courseQuiz.open_epoch_time))));
					
					startDate.setVisible(true);
				}
				
				if (courseQuiz.close_epoch_time == -1) {
					endDate.setVisible(false);
					
				} else {
					endDate.setParams((UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getActivity())
							.setTitle(R.string.end_date)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(),
									RETimeFormatter.Moment.fromEpochSeconds(courseQuiz.close_epoch_time))));
					
					endDate.setVisible(true);
				}
			}
		}
		
		// The params are applied even when the block is hidden. They carry a title only in the
		// no-course branch with a calendar present.
		calendarBlock.setParams(calendarParams);
		
		// -1 is kept as -1, and any other alert time is scaled from seconds to milliseconds. The
		// result is narrowed to int for the picker lookup, so 900 becomes 900000.
		final long displayAlertTime = userEvent.alert_time == -1 ? -1 : (userEvent.alert_time * 1_000L);
		
		reminder.reminderInfo.selectIndexForValue((int) displayAlertTime);
		
		final ResolvedValue analyticsParams = new ResolvedValue(userEvent.id);
		
		attachmentLinks.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity())
				.setLinksMetadataList(userEvent.metadata)
				.setLinkClickAnalyticsActionParams(analyticsParams));
		
		description.setText(userEvent.description);
		
		description.setLinkClickAnalyticsActionParams(analyticsParams);
		
		// The reminder is hidden on display-only pages and for events whose start has passed. A
		// start of -1 gives -1000, which is always before now, so ongoing events never show it.
		reminder.reminderContainer.setVisibility(isDisplayOnly || userEvent.start * 1_000L < System.currentTimeMillis() ? View.GONE : View.VISIBLE);
		// Delete needs both an editable page and permission from canDelete for this id, event and
		// calendar.
		deleteButton.setVisible(!isDisplayOnly && UserEventEditPage.canDelete(eventId, userEvent, calendar));
		setEditButtonVisible(!isDisplayOnly);
		
		// The wait view is hidden only after every block has been filled.
		setWaitViewVisible(false);
	}
	
	/**
	 * Chains three lookups: the course by extra_id, then the calendar by calendar_id, then a
	 * course quiz only for type 39 events with a positive ref_id. Each step starts inside the
	 * previous step's callback. When no user is signed in, it reports a triple of nulls at once.
	 */
	private void loadEventWithDetails(@NonNull final UserEvent event, final NonNullResultCallback<Triple<UserCalendar, SchoolCourse, CourseQuiz>> callback) {
		final User user = controller.getUserService().getCurrentUser();
		if (user == null) {
			callback.result(new Triple<UserCalendar, SchoolCourse, CourseQuiz>(null, null, null));
			return;
		}
		
		ResultCallback<SchoolCourse> schoolCourseLoadListener = new ResultCallback<SchoolCourse>() {
			@Override
			public void result(@Nullable final SchoolCourse course) {
				
				ResultCallback<UserCalendar> calendarLoadListener = new ResultCallback<UserCalendar>() {
					@Override
					public void result(@Nullable final UserCalendar calendar) {
						
						if (event.type == 39 && event.ref_id > 0) {
							controller.getApiManager().getCourseQuiz(event.ref_id, new GetRequestCallBack<CourseQuiz>() {
								@Override
								protected void requestResult(@Nullable CourseQuiz courseQuiz, int responseCode, String errorMessage) {
									// A failed quiz request closes the page with the HTTP code,
									// and the callback is not called, so populateViews never runs
									// for that refresh.
									if (courseQuiz == null) {
										closeSubPageWithHttpErrorCode(responseCode);
										
									} else {
										callback.result(new Triple<>(calendar, course, courseQuiz));
									}
								}
							});
							
						} else {
							callback.result(new Triple<>(calendar, course, (CourseQuiz) null));
						}
					}
				};
				
				controller.getRescheduleService().getScheduleQuery().fetchCalendarById(event.calendar_id, calendarLoadListener);
			}
		};
		
		controller.getRescheduleService().getScheduleQuery().fetchCourseById(event.extra_id, schoolCourseLoadListener);
	}
	
	/**
	 * Tries the local schedule first and falls back to the API only when the local lookup yields
	 * null. A failed API request closes the page instead of reporting null.
	 */
	private void fetchEvent(@NonNull final ResultCallback<UserEvent> callback) {
		loadLocalEvent(new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				if (event == null) {
					loadServerEvent(callback);
					
				} else {
					callback.result(event);
				}
			}
		});
	}
	
	private void loadLocalEvent(@NonNull final ResultCallback<UserEvent> callback) {
		final User user = controller.getUserService().getCurrentUser();
		// With no signed-in user the local lookup reports null, which sends fetchEvent to the
		// server request.
		if (user == null) {
			callback.result(null);
			
		} else {
			controller.getRescheduleService().getScheduleQuery().fetchEventById(eventId, new ResultCallback<UserEvent>() {
				@Override
				public void result(@Nullable UserEvent event) {
					callback.result(event);
				}
			});
		}
	}
	
	private void loadServerEvent(@NonNull final ResultCallback<UserEvent> callback) {
		final GetRequestCallBack<UserEvent> getEventCallBack = new GetRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(@Nullable UserEvent event, int responseCode, String errorMessage) {
				// A null response closes the page with the HTTP status and leaves the caller's
				// callback unanswered.
				if (event == null) {
					closeSubPageWithHttpErrorCode(responseCode);
					
				} else {
					callback.result(event);
				}
			}
		};
		
		controller.getApiManager().getUserEvent(eventId, getEventCallBack);
	}
	
	@Override
	protected void actionEditButton(@NonNull final ActionCallback callback) {
		// Before an event is loaded the edit action returns without calling performDefault.
		if (currentEvent == null) {
			return;
		}
		// The edit page gets the id and type of the latest loaded event rather than the
		// constructor values.
		openPage(new UserEventEditPage(mainView, currentEvent.id, currentEvent.type));
		
		callback.performDefault();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Adding the view starts the first load, since initComponents only builds the empty
		// blocks.
		refreshUI();
	}
}
