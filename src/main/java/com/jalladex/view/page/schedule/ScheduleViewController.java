/*
 * Runs the schedule page: a strip of week rows at the top, and below it either a day-by-day list
 * or a horizontal week view, all read from one shared RescheduleIndex snapshot. selectDate is the
 * hub. A tapped day, a list scroll, a week-view day change or the today button each set
 * selectedDate and move the other views to match, skipping the view that reported the change. Drag
 * listeners on the three views record scrollSource, toggle the month overlay and step
 * expandedState, which updateLayout turns into the strip's height. setUp must run before the
 * methods that touch views, adapters or the drawer controller, since it creates them.
 */
package com.jalladex.view.page.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ScrollStateObservable.ScrollStateListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.AbstractDataSource;
import com.jalladex.androidutils.view.uicomponents.recyclerview.itemid.DefaultItemIdProvider;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.listener.RescheduleListener;
import com.jalladex.controller.service.reschedule.model.RescheduleIndex;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.DayWrapper;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseEventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.Item;
import com.jalladex.controller.service.reschedule.model.schedule.item.MarkerItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.ScheduledItem;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.myevents.DueDatesPage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.timetable.TimetableLabels;
import com.jalladex.view.uicomponents.timetable.weekview.WeekView;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewListener;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBTimeSlotRow;
import com.jalladex.view.uicomponents.uiblock.UIBWeekRow;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

final class ScheduleViewController {
	
	final BasePage page;
	private final MainViewController mainView;
	
	private final MainController appController;
	
	/**
	 * Drawer controller whose isWeekViewEnabled decides, in updateLayout and getCurrentViewType,
	 * whether the list or the week view is shown.
	 */
	private ScheduleDrawerController viewMode;
	/**
	 * Every adapter reads this field each time it builds a row, so after it is replaced the
	 * adapters must be notified or they show rows from the old snapshot; only
	 * reloadKeepingPosition replaces it.
	 */
	@NonNull private RescheduleIndex scheduleModel;
	private ScheduleFabMenu addUserEventController;
	
	/**
	 * Placeholder until the post at the end of setUp selects today.
	 */
	private CalendarDay selectedDate = new CalendarDay(0, 0, 0);
	
	private int expandedState = 0; // weeks list: 0 hidden, 1 not expanded, 2 expanded
	/**
	 * The view the user last started dragging, or null after a button tap; onScrolled handlers
	 * compare against it so scrolls done in code do not change expandedState.
	 */
	private View scrollSource = null; 
	/**
	 * Handed to every week row; it is true while the weeks list is moving and false once it is
	 * idle or another view is dragged.
	 */
	private boolean displayMonthOverlay = false;
	
	//UI
	private RERecyclerView daysRecyclerView;
	private RERecyclerView weeksRecyclerView;
	private TextView monthTextView;
	private View monthsHeader;
	private WeekView weekView;
	
	private UIBParamsAdapter weeksAdapter;
	private UIBParamsAdapter daysAdapter;
	
	private int lastDayIndex, lastMinuteIndex; // week view position at the last scroll end, used to report scroll deltas
	
	ScheduleViewController(MainController appController, MainViewController mainView, BasePage page) {
		this.appController = appController;
		this.mainView = mainView;
		this.page = page;
		
		// Only the model is taken here; all views are found later in setUp.
		this.scheduleModel = appController.getRescheduleService().getScheduleQuery().getState();
	}
	
	private void setExpandedState(int expandedState) {
		// The early return matters because onScrolled calls this on every scroll frame; without it
		// the layout params would be rebuilt each frame.
		if (this.expandedState == expandedState)
			return;
		
		this.expandedState = expandedState;
		updateLayout();
	}
	
	/**
	 * Moves the strip, week view and list to show date. The view passed as source is not scrolled
	 * back, which stops a view that is being scrolled from being pulled to its own earlier
	 * position.
	 */
	private void selectDate(CalendarDay date, Object source) {
		this.selectedDate = date;
		updateMonthText();
		weeksAdapter.notifyDataSetChanged();
		
		// Weeks are taken as runs of seven day indices, so day index 17 falls in week row 2.
		int weekNumber = scheduleModel.indexOf(date) / 7;
		Integer firstVisible = weeksRecyclerView.getFirstVisibleIndex();
		Integer lastVisible = weeksRecyclerView.getLastVisibleIndex();
		if (firstVisible != null && lastVisible != null) {
			// Example with rows 4 to 7 visible: week 3 scrolls to 3; week 10 scrolls to 10 -
			// max(7-4-1, 1) = 8; week 7, with a span of 3 (odd), does not scroll.
			if (firstVisible >= weekNumber) {
				weeksRecyclerView.scrollToPosition(weekNumber);
			} else if (lastVisible < weekNumber) {
				weeksRecyclerView.scrollToPosition(weekNumber - Math.max(lastVisible - firstVisible - 1, 1));
			} else if (lastVisible == weekNumber) {
				// When the target is the last visible row and the span is even, for example rows 3
				// to 5, the list scrolls to 5 + 1 - 2 = 4.
				if (((lastVisible - firstVisible) % 2) == 0) {
					weeksRecyclerView.scrollToPosition(weekNumber + 1 - (lastVisible - firstVisible));
				}
			}
		}
		
		int dayNumber = scheduleModel.indexOf(date);
		if (source != weekView) {
			weekView.scrollToDay(dayNumber);
			
			// Resetting the baseline after a jump made in code means the next idle callback
			// reports only the user's own scrolling as analytics deltas.
			lastDayIndex = weekView.getCurrentDayIndex();
			lastMinuteIndex = weekView.getCurrentMinuteIndex();
		}
		
		int position = scheduleModel.positionOf(date);
		// The list is left alone when the change came from the list itself or the date's row is
		// already at the top; touch events are cancelled before the jump.
		if (source != daysRecyclerView
				&& (!Integer.valueOf(position).equals(daysRecyclerView.getFirstVisibleIndex()))) {
			UiUtils.cancelTouchEvents(daysRecyclerView);
			daysRecyclerView.scrollToPosition(position);
		}
	}
	
	private RescheduleListener createScheduleListener() {
		// Only onStart is overridden; every other callback keeps the no-op behaviour.
		return new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				onScheduleChanged();
			}
		};
	}
	
	private void onScheduleChanged() {
		// Changes are ignored while the downloader is busy. Otherwise the reload is handed to the
		// UI thread, because it replaces the model and redraws views.
		if (appController.getRescheduleService().getDownloader().isBusy())
			return;
		
		appController.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadKeepingPosition();
			}
		});
	}
	
	@UiThread
	private void reloadKeepingPosition() {
		RERecyclerView recyclerView = daysRecyclerView;
		Integer firstIndex = recyclerView.getFirstVisibleIndex();
		Integer firstOffset = recyclerView.getFirstVisibleItemOffset();
		
		Item firstOne = null;
		// The index is checked against the adapter's count before use, and a null index skips the
		// restore entirely.
		if (firstIndex != null && firstIndex >= 0 && firstIndex < daysAdapter.getDataCount()) {
			// The associated object is the MarkerItem or ScheduledItem set in createParams; it is
			// null for time slot rows built from other item kinds.
			firstOne = (Item) AbstractUIBParams.getAssociatedObject((AbstractUIBParams) daysAdapter.getItem(firstIndex));
		}
		
		scheduleModel = appController.getRescheduleService().getScheduleQuery().getState();
		// The week view's column cache was built from the old snapshot.
		weekView.clearColumnCache();
		daysAdapter.notifyDataSetChanged();
		weeksAdapter.notifyDataSetChanged();
		
		if (firstOne == null)
			return;
		
		// Starts from the day's own row; a matching scheduled item at index i lands at i + 1 past
		// it. Example: day row 40 and item i = 2 give position 43, with the old offset kept.
		int position = scheduleModel.positionOf(firstOne.day);
		int offset = 0;
		
		List<ScheduledItem> dayItems = scheduleModel.getScheduledItems(firstOne.day);
		for (int i = 0; i < dayItems.size(); i++) {
			if (dayItems.get(i).isSameAs(firstOne)) {
				position += i + 1;
				if (firstOffset != null) {
					offset = firstOffset;
				}
				break;
			}
		}
		
		// If no scheduled item of that day matches, the list returns to the day's row with offset
		// 0.
		recyclerView.scrollToOffset(position, offset);
	}
	
	private void updateMonthText() {
		String headerText = CommonUtils.monthYearLabel(selectedDate.getCalendar());
		monthTextView.setText(headerText);
	}
	
	@NonNull
	public AnalyticsContext getCurrentViewType() {
		if (addUserEventController.isMenuOpen())
			return AnalyticsContext.ADD_USER_EVENT;
		
		if (viewMode.isWeekViewEnabled())
			return AnalyticsContext.TIMETABLE_WEEK_VIEW;
		
		return AnalyticsContext.TIMETABLE_LIST_VIEW;
	}
	
	public void setUp() {
		// Top area
		viewMode = new ScheduleDrawerController(mainView, this);
		// getSelectedDay reads the live field, so the menu gets whatever day is selected when it
		// asks, not the day at setup.
		addUserEventController = new ScheduleFabMenu(appController, mainView, page) {
			@Override
			protected CalendarDay getSelectedDay() {
				return selectedDate;
			}
		};
		
		page.findViewById(R.id.schedule_page_month_textview_container).setOnClickListener(new ClickAction(AnalyticsAction.SHOW_HIDE_MONTH_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				UiUtils.cancelTouchEvents(weeksRecyclerView);
				displayMonthOverlay = false;
				scrollSource = null;
				// Toggles the strip between hidden (0) and expanded (2). When shown, selectDate
				// re-centres it on the selected week. scrollSource is cleared so that scrolling
				// does not count as a user drag.
				if (expandedState == 0) {
					setExpandedState(2);
					selectDate(selectedDate, null);
				} else {
					setExpandedState(0);
				}
				callback.performDefault();
			}
		});
		
		monthTextView = (TextView) page.findViewById(R.id.schedule_page_month_textview);
		monthsHeader = page.findViewById(R.id.schedule_page_months_header);
		
		page.findViewById(R.id.schedule_page_today_button).setOnClickListener(new ClickAction(AnalyticsAction.JUMP_TO_TODAY_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				UiUtils.cancelTouchEvents(weeksRecyclerView);
				displayMonthOverlay = false;
				// Selection runs on a later UI pass, and performDefault runs only after the
				// selection has happened.
				page.getView().post(new Runnable() {
					@Override
					public void run() {
						selectDate(appController.getRescheduleService().getScheduleQuery().getCalendarSource(), null);
						callback.performDefault();
					}
				});
			}
		});
		TextView todayButtonText = (TextView) page.findViewById(R.id.schedule_page_today_button_text);
		// The button label is set once here to today's day of month.
		todayButtonText.setText(Integer.toString(appController.getRescheduleService().getScheduleQuery().getCalendarSource().day));
		
		page.findViewById(R.id.schedule_page_todos_button).setOnClickListener(new ClickAction(AnalyticsAction.TODOS_HEADER_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				page.openPage(new DueDatesPage(mainView));
				callback.performDefault();
			}
		});
		
		// Top list
		weeksRecyclerView = (RERecyclerView) page.findViewById(R.id.schedule_page_weeks_recycler_view);
		
		page.findViewById(R.id.schedule_page_top_container).bringToFront(); // need to draw above the recyclerviews
		page.findViewById(R.id.schedule_page_lists_separator).bringToFront();
		
		// One row per group in the model, built on demand. Each row reads selectedDate and
		// displayMonthOverlay when it is bound, so notifyDataSetChanged is how changes to either
		// reach the visible rows.
		weeksAdapter = new UIBParamsAdapter(appController.getActivity(), new AbstractDataSource() {
			@Override
			public int size() {
				return scheduleModel.groupCount();
			}
			
			@Override
			public Object getItem(int position) {
				return createWeekRow(position);
			}
			
			public AbstractUIBParams createWeekRow(int position) {
				DayWrapper weekDays = scheduleModel.getGroup(position);
				return new UIBWeekRow.Params(appController.getActivity())
						.setWeek(weekDays)
						.setCurrentlySelectedDay(selectedDate)
						.setDisplayMonthOverlay(displayMonthOverlay)
						.setOnDayClickListener(new UIBWeekRow.OnDayClickListener() {
					@Override
					public void dayClicked(GregorianCalendar day) {
						// A tapped day has no source view, so all three views follow the
						// selection.
						selectDate(new CalendarDay(day), null);
					}
				});
			}
			
		}, UIBWeekRow.Params.class);
		weeksAdapter.setSectionProvider(null);
		weeksAdapter.setItemIdProvider(new DefaultItemIdProvider());
		weeksRecyclerView.setAdapter(weeksAdapter);
		
		// Bottom list
		daysRecyclerView = (RERecyclerView) page.findViewById(R.id.schedule_page_days_recycler_view);
		daysRecyclerView.setVerticalScrollBarEnabled(false);
		
		// One row per filter entry: a MarkerItem becomes a section title, coloured with the
		// branding colour when its day equals today, and any other item becomes a time slot row.
		daysAdapter = new UIBParamsAdapter(appController.getActivity(), new AbstractDataSource() {
			@Override
			public int size() {
				return scheduleModel.filterCount();
			}
			
			@Override
			public Object getItem(int position) {
				return createParams(position);
			}
			
			public AbstractUIBParams createParams(int position) {
				Item item = scheduleModel.getFilter(position);
				
				if (item instanceof MarkerItem) {
					MarkerItem markerItem = (MarkerItem) item;
					
					Integer textColor = null;
					if (appController.getRescheduleService().getScheduleQuery().getCalendarSource().equals(markerItem.day)) {
						textColor = AppBranding.getBrandingColor(appController.getActivity());
					}
					
					return new UIBListSectionTitle.Params(appController.getActivity())
							.setTitleText(RETimeFormatter.calendarDayHeaderToString(appController.getActivity(),
									RETimeFormatter.Moment.fromDate(markerItem.day.year, markerItem.day.month, markerItem.day.day)))
							.setTitleTextColor(textColor)
							.setAssociatedObject(markerItem);
				} else {
					// Items that are neither markers nor scheduled items still get a time slot
					// row, but with a null slot.
					ScheduledItem timeSlot = item instanceof ScheduledItem ? (ScheduledItem) item : null;
					
					return new UIBTimeSlotRow.Params(appController.getActivity())
							.setTimeSlot(timeSlot)
							.setAssociatedObject(timeSlot);
				}
			}
			
		}, UIBListSectionTitle.Params.class, UIBTimeSlotRow.Params.class);
		// Only time slot rows are clickable, and the default callback runs only when the slot
		// yields an action.
		daysAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams uibParams, @NonNull ActionCallback actionCallback) {
				if (uibParams instanceof UIBTimeSlotRow.Params) {
					UIBTimeSlotRow.Params slotRowParams = (UIBTimeSlotRow.Params) uibParams;
					ScheduledItem timeSlot = slotRowParams.getTimeSlot();
					Runnable action = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, timeSlot);
					if (action != null) {
						action.run();
						actionCallback.performDefault();
					}
				}
			}
			
			@Override
			public boolean isClickable(@Nullable AbstractUIBParams uibParams) {
				return uibParams instanceof UIBTimeSlotRow.Params;
			}
		});
		daysRecyclerView.setAdapter(daysAdapter);
		
		// Events
		page.addScheduleListener(createScheduleListener());
		
		weeksRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				
				// The overlay flag flips only on the change between idle and moving, so the rows
				// are rebound once per change, not on every state callback.
				if (displayMonthOverlay && newState == RecyclerView.SCROLL_STATE_IDLE) {
					displayMonthOverlay = false;
					weeksAdapter.notifyDataSetChanged();
				} else if (!displayMonthOverlay && newState != RecyclerView.SCROLL_STATE_IDLE) {
					displayMonthOverlay = true;
					weeksAdapter.notifyDataSetChanged();
				}
				
				// A drag on the strip stops the list and the week view so the two do not move
				// against each other.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouchEvents(daysRecyclerView);
					weekView.stopScrolling();
					scrollSource = weeksRecyclerView;
				}
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Dragging the strip grows it from collapsed (1) to expanded (2) but never shows
				// it when it is hidden (0).
				if (scrollSource == weeksRecyclerView && expandedState != 0) {
					setExpandedState(2);
				}
			}
		});
		
		daysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Remembers the last top row this listener saw, so selectDate runs only when the top
			// row changes.
			private Integer lastFirstIndex = null;
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouchEvents(weeksRecyclerView);
					displayMonthOverlay = false;
					scrollSource = daysRecyclerView;
				}
			}
			
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Dragging the list shrinks an expanded strip to collapsed; a hidden strip stays
				// hidden.
				if (scrollSource == daysRecyclerView && expandedState == 2) {
					setExpandedState(1);
				}

				Integer firstVisible = daysRecyclerView.getFirstVisibleIndex(); // this makes the weeks list follow progressively - not on move end
				if (firstVisible != null && !CommonUtils.equalsNullSafe(firstVisible, lastFirstIndex)) {
					lastFirstIndex = firstVisible;
					// Passing the list as source keeps selectDate from scrolling the list being
					// dragged.
					CalendarDay day = scheduleModel.getFilter(firstVisible).day;
					selectDate(day, daysRecyclerView);
				}
			}
		});

		// Week view
		weekView = (WeekView) page.findViewById(R.id.schedule_page_horizontal_weekview);
		weekView.setAdapter(new WeekViewAdapter() {

			private List<ScheduledItem> getItemsForDay(@NonNull CalendarDay day) {
				return scheduleModel.getScheduledItems(day);
			}

			@Override
			public double getDayStartHour() {
				return appController.getRescheduleService().getScheduleQuery().getCurrentTimeOfDay();
			}

			@Override
			public void onEventClick(DayHeader event) {
				if (event == null) return;

				if (event.data instanceof Item) {
					Runnable action = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, (Item) event.data);
					if (action != null) {
						AnalyticsContext context = appController.getAnalyticsContextForView(weekView);

						action.run();

						ControllerHolder.show(weekView, context, AnalyticsAction.WEEKVIEW_ELEMENT_CLICK);
					}
				}
			}

			@Override
			public boolean isToday(int index) {
				return index == scheduleModel.indexOf(appController.getRescheduleService().getScheduleQuery().getCalendarSource());
			}

			@Override
			public int getDayCount() {
				return scheduleModel.keyCount();
			}

			@Override
			public CalendarDay getDay(int index) {
				return scheduleModel.getKey(index);
			}

			// All-day scheduled items and the day's course events are shown as headers with start
			// and end 0. Course events always use the branding colour.
			@Override
			public List<DayHeader> getAllDayHeaders(int index) {
				List<DayHeader> dayHeaders = new ArrayList<>();
				CalendarDay day = getDay(index);
				for (ScheduledItem event : getItemsForDay(day)) {
					if (event.isAllDay()) {
						dayHeaders.add(new DayHeader(0, 0, event.getTitle(), event.getColor(appController.getActivity()), event));
					}
				}
				// Course events as day headers
				for (CourseEventItem filterEvent : scheduleModel.getCourseEventItems(day)) {
					dayHeaders.add(new DayHeader(0, 0, filterEvent.event.title, AppBranding.getBrandingColor(appController.getActivity()), filterEvent));
				}

				return dayHeaders;
			}

			@Override
			public List<DayHeader> getTimedHeaders(int index) {
				CalendarDay day = getDay(index);
				List<ScheduledItem> events = getItemsForDay(day);
				List<DayHeader> dayHeaders = new ArrayList<>();
				// The next day's midnight bounds events that run past this day.
				final long dayMillis = day.getCalendarMillis();
				final long nextDayMillis = new CalendarDay(day.year, day.month, day.day + 1).getCalendarMillis();
				for (ScheduledItem event : events) {
					if (event.isAllDay()) continue;

					// Events that started before this day get -1 and events ending at or after the
					// next midnight get 25, so a multi-day event runs past both ends of the day.
					// Example: an event from 22:00 the previous day gets start -1 and an end from
					// toHourPosition.
					double startTime = event.getStartMillis() < dayMillis ? -1 : TimetableLabels.toHourPosition(event.getStartMillis());
					double endTime = event.getEndMillis() >= nextDayMillis ? 25 : TimetableLabels.toHourPosition(event.getEndMillis());
					String title = event.getTitle();
					int color = event.getColor(appController.getActivity());

					dayHeaders.add(new DayHeader(startTime, endTime, title, color, event));
				}
				return dayHeaders;
			}
		});
		weekView.setOnScrollListener(new ScrollStateListener() {
			@Override
			public void onScrollStateChanged(int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					UiUtils.cancelTouchEvents(weeksRecyclerView);
					displayMonthOverlay = false;
				}
				// Dragging the week view collapses an expanded strip; the strip's touches are
				// cancelled and its overlay is turned off.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING && expandedState == 2) {
					scrollSource = weekView;
					setExpandedState(1);
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					int dayIndex = weekView.getCurrentDayIndex();
					int minuteIndex = weekView.getCurrentMinuteIndex();
					
					if (dayIndex != lastDayIndex) {
						int delta = dayIndex - lastDayIndex;
						ControllerHolder.show(weekView, AnalyticsAction.HORIZONTAL_SCROLL, delta);
						lastDayIndex = dayIndex;
					}
					
					if (minuteIndex != lastMinuteIndex) {
						int delta = minuteIndex - lastMinuteIndex;
						ControllerHolder.show(weekView, AnalyticsAction.VERTICAL_SCROLL, delta);
						lastMinuteIndex = minuteIndex;
					}
				}
			}
		});
		weekView.setWeekViewListener(new WeekViewListener() {
			@Override
			public void onDaySelected(int index) {
				CalendarDay day = scheduleModel.getKey(index);
				// The week view is the source, so selectDate does not scroll it back while it is
				// settling.
				selectDate(day, weekView);
			}
		});
		
		updateLayout();
		
		// Posted so the selection runs after the first layout pass, when the lists can report
		// their visible indices; before that selectDate skips the strip.
		weeksRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				selectDate(appController.getRescheduleService().getScheduleQuery().getCalendarSource(), null);
			}
		});
	}
	
	public void onResume() {
		if (appController.getUserService().getLoginState() == 2) {
			appController.getRescheduleService().getDownloader().resume();
		}
	}
	
	void updateLayout() {
		// postInvalidate redraws the week view when it is shown, since the model may have changed
		// while it was hidden.
		if (viewMode.isWeekViewEnabled()) {
			daysRecyclerView.setVisibility(View.GONE);
			weekView.setVisibility(View.VISIBLE);
			weekView.postInvalidate();
		} else {
			weekView.setVisibility(View.GONE);
			daysRecyclerView.setVisibility(View.VISIBLE);
		}
		
		float weeksHeight;
		if (expandedState == 0) {
			monthsHeader.setVisibility(View.GONE);
			weeksHeight = 0;
		} else if (expandedState == 2) {
			monthsHeader.setVisibility(View.VISIBLE);
			weeksHeight = appController.getActivity().getResources().getDimension(R.dimen.schedule_weeks_list_expanded_size);
		} else {
			monthsHeader.setVisibility(View.VISIBLE);
			weeksHeight = appController.getActivity().getResources().getDimension(R.dimen.schedule_weeks_list_not_expanded_size);
		}
		// Replaces the strip's layout params with full width and the chosen height; the float
		// dimension is truncated to whole pixels.
		weeksRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) weeksHeight));
	}
	
	public boolean hasTransientState() {
		// Short-circuits: when the drawer closes, the add-event menu is not asked to handle the
		// back press. True means one of the two handled it.
		return viewMode.closeDrawerIfOpen() || (addUserEventController != null && addUserEventController.handleBackPress());
	}
}
