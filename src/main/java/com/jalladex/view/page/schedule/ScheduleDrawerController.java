/*
 * Builds and maintains the schedule page's right-hand drawer. The drawer holds a header with
 * week/list radio buttons and a list of calendar sections whose check boxes, add buttons and rows
 * write to the settings or open other pages. refresh gathers the app calendars from the schedule
 * query and the linked device calendars, then posts rebuildEntries to the UI thread.
 * rebuildEntries groups and sorts them into ScheduleDrawerListEntry items and shows them through
 * createDrawerAdapter. The flags guarded by lock keep refreshes from overlapping and defer them
 * while the downloader is busy, and the reschedule and settings listeners registered in the
 * constructor call refresh again. Adding or unlinking a device calendar goes through a permission
 * request, a picker or a confirm dialog, then rewrites the stored source calendar ids.
 */
package com.jalladex.view.page.schedule;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.calendar.CalendarInfo;
import com.jalladex.androidutils.calendar.CalendarManager;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.event.edit.SemesterContentPage;
import com.jalladex.view.page.event.edit.SemesterEditPage;
import com.jalladex.view.page.calendar.LinkCalendarsToSystemPage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.calendar.SchoolCalendarsPage;
import com.jalladex.view.uicomponents.legacyvh.DrawerElementViewHolder;
import com.jalladex.view.uicomponents.legacyvh.ScheduleDrawerListEntry;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

class ScheduleDrawerController {
	
	/**
	 * Guards refreshing, refreshQueued and the busy-downloader check in refresh, so a refresh
	 * requested while another is loading calendars is queued instead of run alongside it.
	 */
	private final Object			lock = new Object();
	/**
	 * True while refresh is between its two locked blocks, loading the app calendars.
	 */
	private boolean					refreshing;
	/**
	 * Set when refresh is called while refreshing; the running refresh clears it and calls refresh
	 * once more, so several requests during one load collapse into a single extra run.
	 */
	private boolean					refreshQueued;
	/**
	 * Set when a refresh is requested while the downloader is busy; the reschedule listener's
	 * onComplete runs the deferred refresh once the downloader reports idle.
	 */
	private boolean					reloadPending;
	
	private final MainViewController navigator;
	private final MainController controller;
	private final REDrawerLayout drawerLayout;
	private final ListView listView;
	
	/**
	 * Wires the header button, radio buttons and list from the page's views, then registers
	 * listeners that call refresh; refresh is also called directly so the list is filled before
	 * any reschedule or settings event arrives.
	 */
	ScheduleDrawerController(MainViewController navigator, final ScheduleViewController scheduleViewController) {
		refreshing = false;
		refreshQueued = false;
		reloadPending = false;
		this.controller = navigator.getController();
		this.navigator = navigator;
		
		REIconButton headerDrawerButton = scheduleViewController.page.findViewById(R.id.header_drawer_button);
		this.drawerLayout = scheduleViewController.page.findViewById(R.id.page_schedule_drawer);
		
		headerDrawerButton.getIconImageView().setImageDrawable(drawerLayout.getAssociatedDrawerDrawable());
		
		// Toggles the right-edge drawer: closes it when open, otherwise opens it.
		headerDrawerButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_DRAWER) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
					drawerLayout.closeDrawer(Gravity.RIGHT);
				else
					drawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		
		listView = scheduleViewController.page.findViewById(R.id.page_schedule_drawer_listview);
		LayoutInflater inflater = UiUtils.getLayoutInflater2((Context) controller.getActivity());
		
		// The header is added to the list view itself rather than to an adapter, so it survives
		// every rebuildEntries call that replaces the adapter, and it occupies list position 0
		// ahead of all entries.
		View headerView = inflater.inflate(R.layout.page_schedule_drawer_header, null);
		listView.addHeaderView(headerView);
		
		final RadioButton btnWeekListView = headerView.findViewById(R.id.page_schedule_drawer_header_weekview_rb);
		final RadioButton btnListListView = headerView.findViewById(R.id.page_schedule_drawer_header_list_view_rb);
		
		// Exactly one radio button starts checked, matching the stored mode.
		btnWeekListView.setChecked(controller.getSettings().isWeekViewMode());
		btnListListView.setChecked(!controller.getSettings().isWeekViewMode());
		
		// Shared by both radio buttons: stores the mode, relays out the schedule, then reports the
		// analytics action matching the chosen mode.
		CheckedAction weekViewCheckedChangedAction = new CheckedAction(AnalyticsAction.UNDEFINED) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean b, ActionCallback callback) {
				ScheduleDrawerController.this.controller.getSettings().setWeekViewMode(b);
				
				scheduleViewController.updateLayout();
				
				callback.performWithAction(b ? AnalyticsAction.WEEK_VIEW_BUTTON : AnalyticsAction.LIST_VIEW_BUTTON);
			}
		};
		
		btnWeekListView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button that becomes checked acts, so an unchecked event on either
				// button never writes the opposite mode.
				if (!isChecked)
					return;
				
				weekViewCheckedChangedAction.onCheckedChanged(buttonView, true);
			}
		});
		btnListListView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)
					return;
				
				weekViewCheckedChangedAction.onCheckedChanged(buttonView, false);
			}
		});
		
		// Empty placeholder adapter until rebuildEntries installs the populated one.
		listView.setAdapter(new StyledArrayAdapter<>(controller.getActivity(), android.R.layout.simple_list_item_1));
		refresh();
		
		// A reschedule start triggers a refresh, which parks itself in reloadPending if the
		// downloader is busy at that moment.
		scheduleViewController.page.addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refresh();
			}
			
			@Override
			public void onComplete() {
				// While the downloader is still busy the refresh stays deferred; once it is idle a
				// pending refresh runs, and nothing runs if none was pending.
				if (controller.getRescheduleService().getDownloader().isBusy())
					reloadPending = true;
				else if (reloadPending) {
					reloadPending = false;
					refresh();
				}
			}
		});
		
		// Reloads when the settings lifecycle stops, so changed calendar selections show up in the
		// drawer.
		scheduleViewController.page.addSettingsListener(new NoOpLifecycleListener() {
			@Override
			public void onStop() {
				refresh();
			}
		});
		
		refresh();
		
	}
	
	@NonNull
	private static StyledArrayAdapter<ScheduleDrawerListEntry> createDrawerAdapter(final MainController controller, ArrayList<ScheduleDrawerListEntry> list) {
		return new StyledArrayAdapter<ScheduleDrawerListEntry>(controller.getActivity(), android.R.layout.simple_list_item_1, list) {
			@Override
			@NonNull
			public View createItemView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View result;
				ScheduleDrawerListEntry entry = getItem(position);
				assert entry != null;
				
				// A title shows the "add" action only when it carries addButtonOnClickListener;
				// for example, the My terms title outside a guest session has none and shows plain
				// text.
				if(entry.onItemClickListener == null){ //title entry
					SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder title = new SimpleListViews.SimpleListTitleHolder.SimpleListTitleBuilder(controller.getActivity());
					title.setText(entry.title);
					if(entry.addButtonOnClickListener != null){
						title.setActionTextRes(R.string.add);
						title.setActionListener(entry.addButtonOnClickListener);
					}
					result = SimpleListViews.getSimpleListTitleView(title, convertView, parent);
				}else{ //entry item
					result = DrawerElementViewHolder.getViewHolder(controller.getPageStack(), parent, convertView, entry);
				}
				
				return result;
			}
			
			@Override
			public boolean isSelectableItem(int position) {
				ScheduleDrawerListEntry entry = getItem(position);
				assert entry != null;
				return entry.onItemClickListener != null;
			}
			
			@Override
			public int getItemViewType(int position) {
				ScheduleDrawerListEntry entry = getItem(position);
				assert entry != null;
				// Type 0 for titles and 1 for rows; together with getViewTypeCount returning 2,
				// this makes the list reuse a convertView only for an entry of the same kind.
				return entry.onItemClickListener == null ? 0 : 1;
			}
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
		};
	}
	
	/**
	 * Unlink a system calendar from the list of calendar shown
	 */
	private void unlinkSystemCalendar(@NonNull final CalendarInfo calendarInfo) {
		// The calendar's id is removed from the stored source calendar ids only after the user
		// confirms; the modified set is then written back through setSourceCalendarIds.
		confirmUnlink(new Runnable() {
			@Override
			public void run() {
				Set<Long> ids = controller.getSettings().getSourceCalendarIds();
				ids.remove(calendarInfo.id);
				controller.getSettings().setSourceCalendarIds(ids);
			}
		});
	}
	
	/**
	 * Show a dialog displaying a list of calendar available on the system.
	 *
	 * @param callback The callback that will be called with the selected calendar.
	 */
	private static void showSystemCalendarPicker(@NonNull MainController controller, @NonNull List<CalendarInfo> calendars, @NonNull final ResultCallback<CalendarInfo> callback) {
		// Each item's action passes its own CalendarInfo to callback, so the pickers built here
		// never report null.
		UiUtils.ChoiceDialogBuilder builder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		builder.setTitleResId(R.string.select_system_calendar);
		for (CalendarInfo calendar : calendars) {
			final CalendarInfo information = calendar;
			builder.addItem(AnalyticsAction.ROW_SELECTION).setLabel(calendar.displayName).setAction(new Runnable() {
				@Override
				public void run() {
					callback.result(information);
				}
			});
		}
		UiUtils.showChoiceDialog(builder);
	}
	
	/**
	 * Show a dialog to confirm the unlinking of a system calendar
	 */
	private void confirmUnlink(@NonNull final Runnable action) {
		// The given action runs only from the Yes button.
		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setTitleResId(R.string.unlink_calendar)
				.setMessageResId(R.string.unlink_calendar_question).setYesTextResId(R.string.yes)
				.setNoTextResId(R.string.no).setYesAction(new Runnable() {
					@Override
					public void run() {
						action.run();
					}
				}));
	}
	
	/**
	 * Adds one checkable row for a school calendar: checked unless its id string is in the
	 * unchecked set; toggling adds or removes that id, and tapping opens the calendar's details
	 * page.
	 */
	private void addCalendarEntry(ArrayList<ScheduleDrawerListEntry> listEntries, final UserCalendar calendar, final String subtitle){
		// Calendar ids are stored as decimal strings, for example id 42 as "42", in the same set
		// that holds the "SYSTEM-" keys for device calendars.
		boolean calendarDisplayed = !controller.getSettings().getUncheckedCalendarIds().contains(Integer.toString(calendar.id));
		
		listEntries.add(ScheduleDrawerListEntry.createCheckableEntry(
				new CheckedAction(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
					@Override
					protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean b, ActionCallback callback) {
						if(!b)
							controller.getSettings().addUncheckedCalendarId(Integer.toString(calendar.id));
						else
							controller.getSettings().removeUncheckedCalendarId(Integer.toString(calendar.id));
						
						callback.performDefault();
					}
				}, calendarDisplayed, calendar.name, subtitle, new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback callback) {
						navigator.replaceTopPage(new SchoolCalendarDetailsPage(navigator, calendar.id));
						callback.performDefault();
					}
				}, null, null
		));
	}
	
	/**
	 * Recreate the list of element shown in the drawer
	 */
	private void rebuildEntries(List<UserCalendar> calendars, List<CalendarInfo> systemCalendars) {
		// Sort calendars
		Collections.sort(calendars, new Comparator<UserCalendar>() {
			// Orders calendars by active-from time, placing nulls before non-null calendars.
			public int compareCalendars(UserCalendar calendar1, UserCalendar calendar2) {
				if (calendar1 == calendar2)
					return 0;
				else if (calendar1 == null)
					return -1;
				else if (calendar2 == null)
					return 1;
				return Long.compare(calendar1.getActiveFromValueMillis(), calendar2.getActiveFromValueMillis());
			}
			
			@Override
			public int compare(UserCalendar lhs, UserCalendar rhs) {
				return compareCalendars(lhs, rhs);
			}
		});
		
		// Create calendar list
		ArrayList<ScheduleDrawerListEntry> listEntry = new ArrayList<>();
		
		// One bucket per drawer section; the terms bucket takes both types 1 and 10.
		final List<UserCalendar> myTermsCalendars = new ArrayList<>();
		final List<UserCalendar> academicCalendars = new ArrayList<>();
		final List<UserCalendar> orientationCalendars = new ArrayList<>();
		final List<UserCalendar> otherCalendars = new ArrayList<>();
		
		// Walks from the end so removing index i never shifts an unvisited element. Every calendar
		// is removed, leaving the caller's list empty, and types other than 1, 5, 6, 10 and 11 are
		// dropped.
		for (int i = calendars.size() - 1; 0 <= i; i--) {
			final UserCalendar calendar = calendars.get(i);
			if (calendar.type == 1 || calendar.type == 10) {
				//add to term calendars
				myTermsCalendars.add(calendar);
			} else if (calendar.type == 6) {
				//set as orientation calendar
				orientationCalendars.add(calendar);
			} else if (calendar.type == 5) {
				//set as academic calendar
				academicCalendars.add(calendar);
			} else if (calendar.type == 11) {
				otherCalendars.add(calendar);
			}
			calendars.remove(i);
		}
		
		// Each section is shown in ascending start order, whatever order the bucket was filled in.
		Collections.sort(myTermsCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
		Collections.sort(orientationCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
		Collections.sort(academicCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
		Collections.sort(otherCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
		
		//Terms Calendars
		if(!myTermsCalendars.isEmpty()){
			
			// The add action on the My terms title exists only in guest sessions; otherwise the
			// title has no action.
			final ClickAction addTermAction = controller.isGuestSession()? new ClickAction(AnalyticsAction.ADD_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					navigator.replaceTopPage(new SemesterEditPage(navigator, null));
					callback.performDefault();
				}
			}: null;
			
			listEntry.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.my_terms),
					addTermAction));
			
			// Term rows handle the check box like addCalendarEntry, but a tap opens
			// SemesterContentPage and an extra settings button opens SemesterEditPage for that
			// calendar.
			for(final UserCalendar calendar: myTermsCalendars){
				boolean calendarDisplayed = !controller.getSettings().getUncheckedCalendarIds().contains(Integer.toString(calendar.id));
				
				listEntry.add(ScheduleDrawerListEntry.createCheckableEntry(
						new CheckedAction(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
							@Override
							protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean b, ActionCallback callback) {
								if(!b)
									controller.getSettings().addUncheckedCalendarId(Integer.toString(calendar.id));
								else
									controller.getSettings().removeUncheckedCalendarId(Integer.toString(calendar.id));
								
								callback.performDefault();
							}
						}, calendarDisplayed, calendar.name, null, new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
							@Override
							protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback callback) {
								navigator.replaceTopPage(new SemesterContentPage(navigator, calendar));
							}
						}, null, new ClickAction(AnalyticsAction.SETTINGS_BUTTON) {
							@Override
							public void onClickImpl(View view, @NonNull ActionCallback callback) {
								navigator.replaceTopPage(new SemesterEditPage(navigator, calendar));
							}
						}
				));
			}
			
		}
		
		// Add calendar button
		listEntry.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.school_calendars),
				new ClickAction(AnalyticsAction.ADD_BUTTON) {
					// The School calendars title is always present. Its add button offers academic
					// and orientation choices, passing 5 and 6, the same type values bucketed as
					// academic and orientation above.
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						UiUtils.ChoiceDialogBuilder builder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(),
								UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
						builder.setTitleResId(R.string.add_a_calendar);
						builder.addItem(AnalyticsAction.ROW_SELECTION).setLabelResId(R.string.academic_calendar).setAction(new Runnable() {
							@Override
							public void run() {
								navigator.replaceTopPage(new SchoolCalendarsPage(navigator, 5, 1));
							}
						});
						builder.addItem(AnalyticsAction.ROW_SELECTION).setLabelResId(R.string.orientation_calendar).setAction(new Runnable() {
							@Override
							public void run() {
								navigator.replaceTopPage(new SchoolCalendarsPage(navigator, 6, 1));
							}
						});
						UiUtils.showChoiceDialog(builder);
						callback.performDefault();
					}
				}));
		
		// The three loops add academic rows, then orientation rows, then other rows; other
		// calendars get no subtitle.
		if(!academicCalendars.isEmpty() || !orientationCalendars.isEmpty() || !otherCalendars.isEmpty()){
			// Loop over every calendar
			for (final UserCalendar calendar : academicCalendars) {
				addCalendarEntry(listEntry, calendar, controller.getActivity().getString(R.string.academic_calendar));
			}
			for (final UserCalendar calendar : orientationCalendars) {
				addCalendarEntry(listEntry, calendar, controller.getActivity().getString(R.string.orientation_calendar));
			}
			for (final UserCalendar calendar : otherCalendars) {
				addCalendarEntry(listEntry, calendar, null);
			}
		}
		
		//Synchronize with system calendar
		listEntry.add(ScheduleDrawerListEntry.createTitleListEntry(controller.getActivity().getString(R.string.linked_calendars),
				new ClickAction(AnalyticsAction.ADD_BUTTON) {
					// The Linked calendars title always shows, with an add button that starts the
					// device calendar picker.
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						onAddLinkedCalendar();
					}
				}));
		
		if (!systemCalendars.isEmpty()) {
			for (final CalendarInfo calendarInfo : systemCalendars) {
				// The prefix keeps device ids apart from app calendar ids in the shared unchecked
				// set; for example, device id 7 becomes "SYSTEM-7" while app calendar 7 is stored
				// as "7".
				final String key = "SYSTEM-" + calendarInfo.id;
				boolean calendarDisplayed = !controller.getSettings().getUncheckedCalendarIds().contains(key);
				
				listEntry.add(ScheduleDrawerListEntry.createCheckableEntry(
						new CheckedAction(AnalyticsAction.SCHEDULE_CALENDAR_CHECK) {
							@Override
							protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean b, ActionCallback callback) {
								if(!b)
									controller.getSettings().addUncheckedCalendarId(key);
								else
									controller.getSettings().removeUncheckedCalendarId(key);
								
								callback.performDefault();
							}
						}, calendarDisplayed, calendarInfo.displayName, controller.getActivity().getString(R.string.device_system_calendar), new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
							@Override
							protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback callback) {
								// Tapping a linked device calendar row asks whether to unlink it
								// instead of opening details.
								unlinkSystemCalendar(calendarInfo);
								callback.performDefault();
							}
						}, null, null
				));
				
			}
		}
		
		// The final row always appears and opens LinkCalendarsToSystemPage.
		listEntry.add(ScheduleDrawerListEntry.createCheckableEntry(controller.getActivity().getString(R.string.link_app_calendars_to_system),
				controller.getActivity().getString(R.string.configure), new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback callback) {
						navigator.replaceTopPage(new LinkCalendarsToSystemPage(navigator));
						callback.performDefault();
					}
		}));
		
		StyledArrayAdapter<ScheduleDrawerListEntry> arrayAdapter = createDrawerAdapter(controller, listEntry);
		listView.setAdapter(arrayAdapter);
		// A single list-level click handler forwards each tap to the tapped entry's own
		// onItemClickListener.
		listView.setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback callback) {
				// Positions count the header view at 0, so getItemAtPosition can return a
				// non-entry there and the instanceof check ignores it; titles are skipped because
				// their listener is null.
				Object listEntry = listView.getItemAtPosition(i);
				if (!(listEntry instanceof ScheduleDrawerListEntry))
					return;
				ScheduleDrawerListEntry entry = (ScheduleDrawerListEntry) listEntry;
				if(entry.onItemClickListener != null)
					entry.onItemClickListener.onItemClick(adapterView, view, i, l);
			}
		});
		
	}
	
	/**
	 * Load the system calendars without blocking the UI and let the user pick one for the given callback.
	 *
	 * @param callback The calendar selection callback
	 */
	private static void loadSystemCalendarsAsync(@NonNull final MainController controller, @NonNull final Set<Long> linkedCalendars, @NonNull final ResultCallback<CalendarInfo> callback) {
		// The pick runs only from the permission request's callback; any throwable while querying
		// or showing the picker is printed, and callback is not called.
		controller.getActivity().getPermissionHandler().requestPermission(4, true, new Runnable() {
			@Override
			public void run() {
				try {
					pickSystemCalendar(controller, linkedCalendars, callback);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * <b>SHOULD BE CALLED FROM A BACKGROUND THREAD</b><br/>
	 * Load the system calendars not yet linked to the app and show a picker calling back the callback with the picked calendar.
	 *
	 * @param linkedCalendarSystemIds The linked calendars IDs. Cannot be NULL.
	 * @param callback                The callback that will be called with the selected calendar.
	 */
	private static void pickSystemCalendar(@NonNull final MainController controller, @NonNull final Set<Long> linkedCalendarSystemIds,
	                                       @NonNull final ResultCallback<CalendarInfo> callback) {
		// Iterates backward so each removal leaves the remaining indices valid; what is left are
		// the device calendars not yet linked.
		final List<CalendarInfo> calendars = CalendarManager.queryCalendars(controller.getActivity(), false);
		for (int i = calendars.size() - 1; 0 <= i; i--)
			if (linkedCalendarSystemIds.contains(calendars.get(i).id))
				calendars.remove(i);
		
		// With nothing left to offer, the user gets a toast and callback is never called.
		if (calendars.isEmpty()) {
			UiUtils.showToast(controller.getActivity(), R.string.no_system_calendar_to_select);
		} else
			showSystemCalendarPicker(controller, calendars, callback);
	}
	
	private void onAddLinkedCalendar() {
		// The set passed here only filters the picker; after a pick, the ids are read again from
		// the settings, the chosen id is added and the set is stored.
		loadSystemCalendarsAsync(controller, controller.getSettings().getSourceCalendarIds(), new ResultCallback<CalendarInfo>() {
			@Override
			public void result(@Nullable CalendarInfo calendar) {
				// A null result is ignored and the settings are left untouched.
				if (calendar == null)
					return;
				
				final Set<Long> linkedCalendars = controller.getSettings().getSourceCalendarIds();
				linkedCalendars.add(calendar.id);
				controller.getSettings().setSourceCalendarIds(linkedCalendars);
				
			}
		});
	}
	
	/**
	 * The two locked sections bracket only the app calendar query; device calendars are read
	 * outside the lock, and the rebuild is posted to the UI thread.
	 */
	private void refresh() {
		
		// Register that there is a request to refresh and check if we can do it now
		synchronized (lock) {
			// A busy downloader takes priority: the request is parked in reloadPending and
			// refreshQueued is left unchanged.
			if (controller.getRescheduleService().getDownloader().isBusy()) {
				reloadPending = true;
				return;
			} else if (refreshing) {
				refreshQueued = true;
				return;
			} else
				refreshing = true;
		}
		
		// Reload calendars
		final List<UserCalendar> calendars = controller.getRescheduleService().getScheduleQuery().getAllCalendars();
		
		// Handle any refresh queued at this time if any
		synchronized (lock) {
			// refreshing is cleared before the queue check so the nested refresh can proceed; that
			// call loads and posts its own rebuild before this one continues, so two rebuilds can
			// be posted.
			refreshing = false;
			if (refreshQueued) {
				refreshQueued = false;
				refresh();
			}
		}
		
		// Device calendars are queried only when some are linked, then filtered down to the linked
		// ids.
		final Set<Long> selectedCalendarIds = controller.getSettings().getSourceCalendarIds();
		final List<CalendarInfo> systemCalendars = new ArrayList<>();
		try {
			
			if (!selectedCalendarIds.isEmpty())
				for (final CalendarInfo calendar : CalendarManager.queryCalendars(controller.getActivity(),
						false))
					if (selectedCalendarIds.contains(calendar.id))
						systemCalendars.add(calendar);
		} catch (final Throwable e) {
			// A failing query leaves systemCalendars holding whatever was collected so far, and
			// the drawer is still rebuilt.
			e.printStackTrace();
		}
		
		// rebuildEntries replaces the adapter and listeners of a view, so it is posted to the UI
		// thread.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuildEntries(calendars, systemCalendars);
			}
		});
	}

	/**
	 * @return whether the week view is selected
	 */
	boolean isWeekViewEnabled() {
		return controller.getSettings().isWeekViewMode();
	}

	/**
	 * Method which is used to close the drawer if it is currently open
	 * @return true if the drawer was open, false if it was closed
	 */
	public boolean closeDrawerIfOpen() {
		// Returns the state from before closing, so the caller can tell whether this call actually
		// closed the drawer.
		boolean isOpen = drawerLayout.isDrawerOpen(Gravity.RIGHT);
		
		if(isOpen)
			drawerLayout.closeDrawer(Gravity.RIGHT);
		
		return isOpen;
	}
	
}
