/*
 * Shows one school course's details and its class-time sections, and drives adding those times to
 * the user's calendars. A refresh resolves the course id, then loads course-only calendars and the
 * course record in two parallel branches. Three busy flags track those branches plus an in-flight
 * save, and finishIfIdle either hides the wait view or reruns a refresh that was asked for while
 * busy. The static add-time helpers are shared with SectionTimeSubPage: the choice dialog leads
 * either to a section picker, whose confirmation saves a section's times into a calendar named
 * after its course time code, or to SelectClassTimeSubPage for picking times by hand. All of them
 * read and write the shared CourseInfo state.
 */
package com.jalladex.view.page.classtime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.filter.CalendarFilter;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.query.CalendarQuery;
import com.jalladex.controller.service.reschedule.query.CourseQueryBuilder;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.CourseTimeGrouper;
import com.jalladex.view.edit.CourseTimeGrouper.CourseTimeKey;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class CourseInfoSubPage extends ClosableSubPage {

	/**
	 * Shared model handed to the binder, the section picker and the dialogs; the loaders fill its
	 * calendars, course, timeGroups and sectionNames.
	 */
	private final CourseInfo state = new CourseInfo();
	/**
	 * Code and name of the last course the calendar branch loaded; the API branch falls back to
	 * them when its lookup returns no course.
	 */
	private String courseCode;
	private String courseName;
	private final String courseDescription;
	/**
	 * Set when a refresh is requested while any busy flag is up, so finishIfIdle runs it once the
	 * page is idle instead of dropping it.
	 */
	private boolean refreshPending = false;
	/**
	 * loadingCalendars clears when the calendar branch has applied its data, loadingCourse when
	 * the API branch has grouped the times, and savingTimes is up while moveTimesToNamedCalendar
	 * finds or creates a calendar.
	 */
	private boolean loadingCalendars = false;
	private boolean loadingCourse = false;
	private boolean savingTimes = false;

	private CourseInfoBinder contentView;

	public CourseInfoSubPage(final MainViewController mainView, final int courseId) {
		super(mainView);
		// Both ids start as the passed id; refreshUIRun replaces them with the id of the course
		// the schedule query resolves, if it finds one.
		state.courseId = courseId;
		state.referenceNumber = courseId;
		courseCode = null;
		courseName = null;
		courseDescription = null;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_course_info;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.course_info;
	}

	@Override
	protected void actionAddButton(final @NonNull ActionCallback callback) {
		showAddTimeDialog(mainView, this, state, callback);
	}

	@Override
	public void initComponents(final View view) {
		setAddButtonVisible(controller.isGuestSession());

		// The binder holds the same state object, so refreshSectionView redraws from whatever the
		// loaders last wrote.
		contentView = new CourseInfoBinder(mainView, this, view, state);

		// Reloads whenever a reschedule starts so saved times appear; if loading is still running,
		// the reload is deferred through refreshPending.
		addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
		});

		refreshUI();
	}

	private void refreshSectionView() {
		contentView.refresh();
	}

	/**
	 * Called after each branch or save completes; only when all three flags are down does it start
	 * the deferred refresh or hide the wait view. Example: calendars finish first while
	 * loadingCourse is still true, so nothing happens until the course branch also calls in.
	 */
	private void finishIfIdle() {
		if (!loadingCalendars && !loadingCourse && !savingTimes) {
			if (refreshPending)
				refreshUIRun();
			else
				setWaitViewVisible(false);
		}
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();

		// Any number of refresh requests while busy collapse into a single rerun.
		if (loadingCalendars || loadingCourse || savingTimes) {

			refreshPending = true;
			return;
		}

		// Both flags go up before either callback can fire, so finishIfIdle cannot hide the wait
		// view between the two branches.
		loadingCalendars = true;
		loadingCourse = true;
		refreshPending = false;
		setWaitViewVisible(true);

		// Determine the course to resolve
		controller.getRescheduleService().getScheduleQuery().fetchCourseById(state.courseId, new ResultCallback() {
			@Override
			public void result(@Nullable final Object result) {
				final SchoolCourse course = (SchoolCourse) result;
				// On a null result the constructor id is kept and loading still proceeds.
				if (course != null) {
					state.referenceNumber = course.id;
					state.courseId = course.id;
				}

				loadCourseData();
			}
		});
	}

	/**
	 * Starts two independent branches: calendars plus the schedule-query course, applied on the UI
	 * thread, and the API course record, whose times are grouped into sections. Each branch clears
	 * its own flag and then calls finishIfIdle, so the order in which they finish does not matter.
	 */
	private void loadCourseData() {

		controller.getRescheduleService().getScheduleQuery().fetchCalendars(new CalendarFilter().setCoursesOnly(true), new NonNullResultCallback() {
			@Override
			public void result(@NonNull final Object result) {
				@SuppressWarnings("unchecked")
				final List<UserCalendar> calendars = (List<UserCalendar>) result;

				controller.getRescheduleService().getScheduleQuery().fetchCourseById(state.courseId, new ResultCallback() {
					@Override
					public void result(@Nullable final Object courseResult) {
						final SchoolCourse course = (SchoolCourse) courseResult;
						// Applied on the UI thread because it redraws the views through
						// refreshSectionView.
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								applyLoadedCourse(calendars, course);
								loadingCalendars = false;
								finishIfIdle();
							}
						});
					}
				});
			}
		});

		final GetRequestCallBack courseCallback = new GetRequestCallBack() {
			@Override
			public void requestResult(@Nullable Object result) {
				final SchoolCourse course = (SchoolCourse) result;
				// Times with a non-zero added_user_id are removed, walking backwards so removals
				// don't shift indices still to be visited; only the course's own times remain to
				// be grouped.
				if (course != null)
					for (int x = course.time_info.size() - 1; x >= 0; --x)
						if (course.time_info.get(x).added_user_id != 0)
							course.time_info.remove(x);

				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String code, name, description;
						// With no course, the page falls back to the code and name kept by
						// applyLoadedCourse, if that branch already ran.
						if (course == null) {
							code = courseCode;
							name = courseName;
							description = courseDescription;
						} else {
							code = course.course_code;
							name = course.course_name;
							description = course.course_description;
						}
						state.courseCode = code;
						state.courseName = name;
						state.courseDescription = description;
						groupCourseTimes(course);

						loadingCourse = false;
						finishIfIdle();
					}
				});
			}
		};

		// A non-positive reference number skips the API call; a result with no body and status -1
		// is handed straight to the callback, so the course branch still completes.
		if (state.referenceNumber > 0) {
			controller.getApiManager().getSchoolCourseById(state.referenceNumber, courseCallback);
		} else {
			courseCallback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(-1, null), null));
		}
	}

	/**
	 * Calendars are sorted by ascending start for display. The page's own code and name fields
	 * keep the course so the API branch can fall back to them.
	 */
	private void applyLoadedCourse(final List<UserCalendar> calendars, final @Nullable SchoolCourse course) {
		state.calendars.clear();
		state.calendars.addAll(calendars);
		Collections.sort(state.calendars, UserCalendar.ASCENDING_START_COMPARATOR);

		state.course = course;

		if (course != null) {

			final String newCode = course.course_code;
			final String newName = course.course_name;
			this.courseCode = newCode;
			this.courseName = newName;
			state.courseCode = newCode;
			state.courseName = newName;
		}

		refreshSectionView();
	}

	/**
	 * Groups times by CourseTimeKey, sorts the keys and stores the groups and their course time
	 * codes in parallel lists, so sectionNames at index i labels timeGroups at index i. Example:
	 * three times under two distinct keys give two groups, one holding two times, and two names.
	 */
	private void groupCourseTimes(final SchoolCourse course) {
		state.timeGroups.clear();
		state.sectionNames.clear();

		final Map<CourseTimeKey, List<SchoolCourseTime>> groups = new HashMap<>();

		if (course != null && !course.time_info.isEmpty()) {
			// Place the selectable Times in groups
			for (final SchoolCourseTime sct : course.time_info) {
				if (sct.added_user_id != 0) continue;

				final CourseTimeGrouper.CourseTimeKey key = new CourseTimeGrouper.CourseTimeKey(sct);

				List<SchoolCourseTime> group = groups.get(key);
				if (group == null)
					groups.put(key, group = new ArrayList<>());
				group.add(sct);
			}

			// Sort groups by their keys
			final List<CourseTimeKey> keys = new ArrayList<>(groups.keySet());
			Collections.sort(keys);

			// place the sorted data in the state
			for (final CourseTimeKey key : keys) {
				final List<SchoolCourseTime> group = groups.get(key);
				state.timeGroups.add(group);
				state.sectionNames.add(key.courseTimeCode);
			}
		}

		refreshSectionView();
	}

	/**
	 * Builds a multi-choice dialog with one row per section code, one per course calendar whose
	 * name isn't already a section code, and a final new-term row. subPage may be null. The
	 * callback's default runs right after the dialog is shown, not after a choice is made.
	 */
	public static void showAddTimeDialog(@NonNull final MainViewController mainView, @Nullable final CourseInfoSubPage subPage,
	                                     @NonNull final CourseInfo info, final ActionCallback callback) {

		final ChoiceDialogBuilder dialogBuilder = new ChoiceDialogBuilder(mainView.getController().getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		dialogBuilder.setTitleResId(R.string.add_class_time);

		if (!info.calendars.isEmpty() || !info.sectionNames.isEmpty()) {

			// Section codes are collected so that calendars named after a section, as
			// moveTimesToNamedCalendar creates them, aren't offered a second time.
			final Set<String> names = new TreeSet<>();
			for (final String sectionName : info.sectionNames) {
				names.add(sectionName);

				dialogBuilder
						.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER)
						.setLabel(sectionName)
						.setAction(new Runnable() {
							@Override
							public void run() {
								addTimesToCalendar(mainView, subPage, info, null, sectionName, new ArrayList<SchoolCourseTime>());
							}
						});
			}

			for (final UserCalendar cal : info.calendars) {
				if (names.contains(cal.name)) continue;

				dialogBuilder
						.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_EXISTING_SEMESTER)
						.setLabel(cal.name)
						.setAction(new Runnable() {
							@Override
							public void run() {
								// An existing calendar opens the manual time picker with its id,
								// so a save syncs straight into it.
								moveTimesToCalendar(mainView, info, cal.id, new ArrayList<SchoolCourseTime>());
							}
						});
			}
		}

		dialogBuilder.addItem(AnalyticsAction.DIALOG_OPTION_ADD_CLASS_TO_NEW_SEMESTER)
				.setLabelResId(R.string.new_term)
				.setAction(new Runnable() {
					@Override
					public void run() {
						// A null calendar id makes the picker's save path create the new calendar
						// first.
						moveTimesToCalendar(mainView, info, null, new ArrayList<SchoolCourseTime>());
					}
				});

		UiUtils.showChoiceDialog(dialogBuilder);
		callback.performDefault();
	}

	static void addTimesToCalendar(@NonNull final MainViewController mainView, @Nullable final CourseInfoSubPage subPage, @NonNull final CourseInfo info,
	                               final @Nullable Integer userCalendarId, final String sectionName, final List<SchoolCourseTime> times) {

		// A known section with no preselected times opens the section picker; anything else goes
		// to the manual time picker.
		if (sectionName != null && info.sectionNames.contains(sectionName) && times.isEmpty()) {
			openSectionPicker(mainView, subPage, info, sectionName);
			return;
		}

		moveTimesToCalendar(mainView, info, userCalendarId, times);
	}

	private static void openSectionPicker(@NonNull final MainViewController mainView, @Nullable final CourseInfoSubPage subPage,
	                                      @NonNull final CourseInfo info, final String sectionName) {

		// Passing timeIds lets the picker hide times that are already added.
		mainView.replaceTopPage(new SectionTimeSubPage(mainView, subPage, info, sectionName, info.timeIds, info.timeGroups));
	}

	private static void moveTimesToCalendar(@NonNull final MainViewController mainView, @NonNull final CourseInfo info,
	                                        @Nullable final Integer userCalendarId,
	                                        final List<SchoolCourseTime> times) {
		// The override decides how the picker's result is saved: the added times and the ids of
		// removed times go into one queued course sync, and then the page reloads.
		mainView.replaceTopPage(new SelectClassTimeSubPage(mainView, userCalendarId, info.courseId, times) {

			@Override
			protected void saveClassTimes(final UserCalendar calendar, final List<SchoolCourseTime> newTimes, final List<SchoolCourseTime> removals) {

				// When both lists are empty, nothing is queued.
				if (!newTimes.isEmpty() || !removals.isEmpty()) {
					// Finished Adding Times
					final Runnable r = new Runnable() {
						@Override
						public void run() {
							// The sync gets a copy of newTimes, and removals are reduced to a
							// sorted set of their ids.
							final List<SchoolCourseTime> copy = new ArrayList<>(newTimes);

							final Set<Integer> deletion = new TreeSet<>();
							for (final SchoolCourseTime t : removals) deletion.add(t.id);

							controller.getRescheduleService().getReminderScheduler().queueCourseSync(new CourseQueryBuilder(info.courseId)
									.setTimes(copy)
									.setIds(deletion));

							refreshUI();
						}
					};

					// With a known calendar id the sync runs at once. Otherwise the calendar
					// chosen in the picker is posted first, and its new id is written into each
					// added time before syncing. With neither, the save does nothing.
					if (userCalendarId != null) {
						r.run();
					} else if (calendar != null) {
						controller.getRescheduleService().getReminderScheduler().queueCalendarPost((CalendarQuery) new CalendarQuery(1, calendar.name)
								.setStart(calendar.active_from * 1000L)
								.setEnd(calendar.active_until * 1000L)
								.setCallback(new ResultCallback() {

									@Override
									public void result(@Nullable final Object result) {
										final UserCalendar createdCalendar = (UserCalendar) result;
										// If creating the calendar fails, the page only reloads
										// and nothing is synced.
										if (createdCalendar == null) {
											refreshUI();
											return;
										}

										for (final SchoolCourseTime in : newTimes)
											in.calendar_id = createdCalendar.id;

										r.run();
									}
								}));

					}
				}
			}

		});
	}

	/**
	 * Saves a section's times into the calendar named after their course time code, reusing an
	 * existing one or creating it first. savingTimes keeps the host page busy until
	 * finishMovingTimes clears it.
	 */
	private static void moveTimesToNamedCalendar(final MainViewController mainView, final CourseInfo info,
	                                             final @Nullable CourseInfoSubPage subPage,
	                                             final String calendarName, final List<SchoolCourseTime> times) {

		if (subPage != null) {
			subPage.setWaitViewVisible(true);
			subPage.savingTimes = true;
		}

		//		Determine calendar Id
		mainView.getController().getRescheduleService().getScheduleQuery().fetchCalendars(new CalendarFilter().setCoursesOnly(true), new NonNullResultCallback() {
			@Override
			public void result(@NonNull final Object result) {
				@SuppressWarnings("unchecked")
				final List<UserCalendar> calendars = (List<UserCalendar>) result;

				UserCalendar foundCal = findCalendarByName(calendarName, calendars);

				// Finish Saving the Times if  Calendar exists
				if (foundCal != null) {
					moveTimesOnUiThread(mainView, info, subPage, foundCal, times);
					return;
				}

				//    	 Otherwise must save the calendar first, then the course data
				final CalendarQuery query = new CalendarQuery(1, calendarName);
				query.setCallback(new ResultCallback() {
					@Override
					public void result(@Nullable final Object calendarResult) {
						moveTimesOnUiThread(mainView, info, subPage, (UserCalendar) calendarResult, times);
					}
				});

				mainView.getController().getRescheduleService().getReminderScheduler().queueCalendarPost(query);
			}
		});
	}

	/**
	 * Only type 1 calendars with an exactly equal name count. An ongoing match is returned at
	 * once; otherwise the last match in list order is returned, or null if none matches. Example:
	 * matches X then Y, neither ongoing, returns Y.
	 */
	private static UserCalendar findCalendarByName(final String calendarName, final List<UserCalendar> calendars) {
		UserCalendar foundCal = null;
		if (calendars != null)
			for (final UserCalendar cal : calendars)
				if (calendarName.equals(cal.name) && cal.type == 1) {
					if (cal.isOnGoing()) return cal;
					foundCal = cal;
				}
		return foundCal;
	}

	private static void moveTimesOnUiThread(final MainViewController mainView, final CourseInfo info,
	                                        final @Nullable CourseInfoSubPage subPage,
	                                        final UserCalendar cal, final List<SchoolCourseTime> times) {

		// Finishing is posted to the UI thread because it calls finishIfIdle and can show a toast.
		mainView.getController().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finishMovingTimes(mainView, info, subPage, cal, times);
			}
		});
	}

	private static void finishMovingTimes(final MainViewController mainView, final CourseInfo info,
	                                      final @Nullable CourseInfoSubPage subPage,
	                                      final UserCalendar cal, final List<SchoolCourseTime> times) {

		if (subPage != null)
			subPage.savingTimes = false;

		// A null calendar means neither lookup nor creation produced one; the user is asked to
		// retry and nothing is synced.
		if (cal == null) {
			if (subPage != null) subPage.finishIfIdle();

			UiUtils.showToastOnUi(mainView.getController().getActivity(), R.string.sync_problem_please_retry);
			return;
		}

		// Each time is stamped with the calendar id before the course sync is queued.
		for (final SchoolCourseTime in : times) in.calendar_id = cal.id;

		mainView.getController().getRescheduleService().getReminderScheduler().queueCourseSync(new CourseQueryBuilder(info.courseId).setTimes(times));
	}

	/**
	 * Handles a row tap in the section picker. It collects every group whose first time has the
	 * given code and section name. If any collected time is already in timeIds, only an "already
	 * added" message is shown; otherwise a yes/no dialog appears, and a yes closes the picker and
	 * saves the times.
	 */
	static void confirmAddSection(final MainViewController mainView, final CourseInfo info,
	                              @Nullable final CourseInfoSubPage subPage,
	                              final String courseTimeCode, final String sectionName) {

		// A null or empty code or section name returns without showing anything.
		if (courseTimeCode == null || "".equals(courseTimeCode)) return;

		if (sectionName == null || "".equals(sectionName)) return;

		final List<SchoolCourseTime> times = new ArrayList<>();
		for (List<SchoolCourseTime> group : info.timeGroups) {
			// Each group is judged by its first time, whose code and section name stand for the
			// whole group.
			if (group.isEmpty()) continue;

			SchoolCourseTime sct = group.get(0);
			if (courseTimeCode.equals(sct.course_time_code)
					&& sectionName.equals(sct.section_name))
				times.addAll(group);
		}
		if (times.isEmpty()) return;

		boolean containsAny = false;
		CHECK_LOOP:
		for (final SchoolCourseTime sct : times)
			if (info.timeIds.contains(sct.id)) {
				containsAny = true;
				break CHECK_LOOP;
			}

		final Activity baseActivity = mainView.getController().getActivity();

		final DialogBuilder dialogBuilder;
		if (containsAny)
			dialogBuilder = new DialogBuilder(baseActivity)
					.setMessageResId(R.string.section_already_added);
		else {
			// The picker is closed only if it is still the top page, before the save starts.
			final Runnable moveAction = new Runnable() {
				@Override
				public void run() {
					//  Confirmed, remove this class page
					final BasePage topPage = mainView.getPagesContainer().getTopPage();
					if (topPage instanceof SectionTimeSubPage)
						topPage.closeSubPage();

					moveTimesToNamedCalendar(mainView, info, subPage, courseTimeCode, times);
				}
			};

			dialogBuilder = new DialogBuilder(baseActivity)
					.setMessage(
							baseActivity.getString(R.string.add_section_to_classes_question,
									mainView.getController().getActivity().getString(R.string.section) + " " + sectionName)
					)
					.setYesText(baseActivity.getString(R.string.yes))
					.setNoText(baseActivity.getString(R.string.no))
					.setYesAction(moveAction);
		}

		UiUtils.showDialog(dialogBuilder);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COURSE_INFO;
	}

}
