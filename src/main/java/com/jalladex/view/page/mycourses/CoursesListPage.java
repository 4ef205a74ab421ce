/*
 * Abstract base for course list pages; each subclass fixes one term filter. When the view is
 * added, the page registers a reschedule listener and refreshes. If the session has a course
 * integration, it also shows a spinning refresh button and resumes the downloader. Each refresh
 * fetches a schedule snapshot and rebuilds the adapter on the UI thread: either the empty footer,
 * or a card menu plus the term's courses, plus a "previous terms" row when the current view hides
 * some calendars. A user refresh starts a sync and a 10-second timer, and both must finish before
 * the spinner stops.
 */
package com.jalladex.view.page.mycourses;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.myevents.CoursesAssignmentsPage;
import com.jalladex.view.page.myevents.CoursesQuizzesPage;
import com.jalladex.view.page.courseannouncements.CourseAnnouncementsPage;
import com.jalladex.view.page.courses.course.items.list.grades.CourseSetGradeListPage;
import com.jalladex.view.page.campuslinks.FollettBookstoreSubPage;
import com.jalladex.view.page.integration.IntegrationConfigPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

abstract class CoursesListPage extends ClosableSubPage {
	
	@NonNull
	private final CourseListBuilder.TermFilter termFilter;
	
	private UIBParamsArrayAdapter adapter;
	private UIBEmptyStateListFooter emptyFooter;
	
	/**
	 * Cleared and refilled in place on every rebuild. The card-menu actions read it when clicked,
	 * so they receive the ids of the courses last shown.
	 */
	private final Set<Integer> courseIds = new TreeSet<>();
	
	/**
	 * Set when a user-started sync begins; while it is true, the spinner no longer just mirrors
	 * downloader activity.
	 */
	private boolean refreshRequested;
	/**
	 * Set by the delayed handler message. Only when both this flag and idleness hold does the
	 * user-requested spinner stop.
	 */
	private boolean refreshTimedOut;
	
	@NonNull
	private final RefreshHandler handler;
	/**
	 * Reads the page through ref.get(), which can yield null. The message is dropped when the page
	 * is gone or killed.
	 */
	private static class RefreshHandler extends MainActivity.WeakHandler<CoursesListPage> {
		RefreshHandler(CoursesListPage ref) {
			super(ref);
		}
		@Override
		public void handleMessage(@NonNull Message msg) {
			CoursesListPage ref = this.ref.get();
			if (ref == null || ref.killed) {return;}
			
			// Marks the timer as expired and resumes the downloader. When the reschedule service
			// next reports completion, updateRefreshAnimation can clear the request.
			ref.refreshTimedOut = true;
			ref.controller.getRescheduleService().getDownloader().resume();
		}
	}
	
	CoursesListPage(@NonNull MainViewController mainView, @NonNull CourseListBuilder.TermFilter termFilter) {
		super(mainView);
		this.termFilter = termFilter;
		this.handler = new RefreshHandler(this);
	}
	
	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_my_courses;
	}
	
	@Override
	protected void initComponents(View layout) {
		ListView listView = layout.findViewById(R.id.subpage_my_courses_main_listview);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		addModelListener(new EmptyPageListener() {
			@Override
			public void onDrop() {
				// Toasts appear only after a user-requested refresh and only for sync statuses 1
				// and 4; every other status stays silent.
				if (!refreshRequested) {return;}
				
				AcademicAccountIntegration sys = controller.getSessionStatus().getCourseIntegration();
				if (sys == null) {return;}
				
				// 1: sync failed to start, 4: sync failed to finish
				int syncStatus = sys.getCourseSyncStatus();
				if (syncStatus == 1) {
					UiUtils.showToastLongOnUi(controller.getActivity(), R.string.sync_status_start_failed);
				} else if (syncStatus == 4) {
					UiUtils.showToastLongOnUi(controller.getActivity(), R.string.sync_status_finish_failed);
				}
			}
		});
		
		setRefreshButtonVisible(false);
		
		// True when the session has a course integration. In that case the add button is hidden
		// and the empty hint uses you_dont_have_any_courses_yet instead of the placeholder text.
		final boolean noCalendarsSynced = controller.getSessionStatus().hasCourseIntegration();
		if (noCalendarsSynced) {setAddButtonVisible(false);}
		
		emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(),
				new UIBEmptyStateListFooter.Params(controller.getActivity())
				.setParentListView(listView)
				.setHintBodyText(noCalendarsSynced?
						R.string.you_dont_have_any_courses_yet :
						R.string.courses_empty_placeholder_text)
				.setIconImageResId(R.drawable.empty_courses));
		// The footer is attached before setAdapter and kept hidden until populateCourses knows
		// whether any calendars exist.
		listView.addFooterView(emptyFooter.getInflatedView());
		emptyFooter.setVisible(false);
		
		// The adapter is registered for the four row parameter types the page adds. Only icon rows
		// can be selected, which covers the course rows and the previous-terms row, not titles,
		// spacers or the card menu.
		adapter = new UIBParamsArrayAdapter(controller.getActivity(),
				UIBGridMenu.CardMenuParams.class,
				UIBListSectionTitle.Params.class,
				UIBListEmptySection.Params.class,
				UIBLeftIconRowItem.Params.class) {
			@Override
			protected boolean isSelectableItem(int position) {
				return getItem(position) instanceof UIBLeftIconRowItem.Params;
			}
		};
		
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable onFinished) {
		// The rebuild is posted to the UI thread. onFinished and hiding the wait view run straight
		// after posting, not after populateCourses has run.
		controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback<CourseSchedule>() {
			@Override
			public void result(@NonNull final CourseSchedule courseSchedule) {
				controller.getActivity().runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						populateCourses(courseSchedule);
					}
				});
				
				onFinished.run();
				setWaitViewVisible(false);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Read once when the view is added. A later change in integration state does not affect
		// the listener below.
		final boolean calendarSyncEnabled = controller.getSessionStatus().hasCourseIntegration();
		
		addScheduleListener(new NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
			@Override
			public void onComplete() {
				// Without a course integration, completion events are ignored.
				if (!calendarSyncEnabled) { return; }
				
				boolean isActiveSync = controller.getRescheduleService().getDownloader().isBusy();
				setRefreshAnimatingOnUi(isActiveSync);
				
				// While the downloader is still busy, only the spinner is updated. The list is
				// rebuilt once the downloader goes idle, which avoids rebuilding on every partial
				// completion.
				if (!isActiveSync) {
					refreshUI();
				}
			}
		});
		
		// The list is first shown from the current snapshot. With sync enabled, the refresh button
		// is then shown spinning and the downloader resumes, so fresh data arrives through
		// onComplete.
		refreshUI();
		if (calendarSyncEnabled) {
			setRefreshButtonVisible(true);
			setRefreshButtonAnimating(true);
			
			controller.getRescheduleService().getDownloader().resume();
		}
	}
	
	@UiThread
	private void populateCourses(@NonNull CourseSchedule schedule) {
		adapter.clear();
		courseIds.clear();
		
		// Counts distinct calendar ids over all course times, regardless of the term filter. This
		// total is what the shown calendars are compared against.
		int totalCalendars = countCalendars(schedule);
		
		emptyFooter.setVisible(totalCalendars == 0);
		
		// The card menu is added first, so it sits at the top of the list.
		if (totalCalendars > 0) {
			buildCardMenu();
			
			NonNullPair<Set<Integer>, Set<Integer>> ids =
					CourseListBuilder.buildCourseList(mainView, adapter, schedule, termFilter);
			Set<Integer> calendarIds = ids.getFirst();
			Set<Integer> sclCourseIds = ids.getSecond();
			
			courseIds.addAll(sclCourseIds);
			
			// For example, if the schedule has 3 calendar ids and the current filter shows 2, the
			// previous-terms row is added. If every calendar has ended, the current page shows the
			// card menu, no courses, and only that row.
			boolean hasMoreTerms = calendarIds.size() != totalCalendars;
			if (hasMoreTerms && termFilter == CourseListBuilder.TermFilter.CURRENT_ONLY) {
				adapter.add(new UIBListEmptySection.Params(controller.getActivity()));
				adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity())
						.setIconImageResId(R.drawable.ic_previous_terms)
						.setIconColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray))
						.setTitle(R.string.previous_terms)
						.setOnClickListener(new ClickAction(AnalyticsAction.VIEW_PREVIOUS_TERMS) {
							@Override
							public void onClickImpl(View view, @NonNull ActionCallback callback) {
								openPage(new PreviousTermsPage(mainView));
								callback.performDefault();
							}
						}));
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@UiThread
	private void updateRefreshAnimation(boolean isActiveSync) {
		// Without a user request, the spinner follows the sync state. For example, after a tap, a
		// sync that ends at 3 s leaves the spinner on; after the 10 s timer and an idle sync, both
		// flags reset and it stops.
		if (!refreshRequested) {
			setRefreshButtonAnimating(isActiveSync);
		}
		if (refreshTimedOut && !isActiveSync) {
			refreshRequested = false;
			refreshTimedOut = false;
			setRefreshButtonAnimating(false);
		}
	}
	
	/**
	 * The TreeSet removes duplicates, so several course times in one calendar count once.
	 */
	private static int countCalendars(@NonNull CourseSchedule schedule) {
		Set<Integer> calendarIds = new TreeSet<>();
		for (SchoolCourseTime sct : schedule.getCourseTimes()) {
			calendarIds.add(sct.calendar_id);
		}
		return calendarIds.size();
	}
	
	private void setRefreshAnimatingOnUi(final boolean isActiveSync) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateRefreshAnimation(isActiveSync);
			}
		});
	}
	
	@NonNull
	private UIBCardMenuOption.Params buildCardMenuOption(int drawableId, int titleResId, @NonNull ClickAction onClickCallback) {
		return (UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
				.setDrawableResId(drawableId)
				.setTextResId(titleResId)
				.setOnClickListener(onClickCallback);
	}
	
	/**
	 * Assignments and grades always appear. Announcements and quizzes depend on session data, and
	 * book buying needs the current filter plus extra config. Each course page receives courseIds.
	 */
	private void buildCardMenu() {
		List<AbstractUIBGridMenuOption.Params> menuContent = new ArrayList<>();
		
		if (controller.getSessionStatus().hasAnnouncementData()) {
			menuContent.add(buildCardMenuOption(R.drawable.ic_menu_announcements, R.string.announcements,
					new ClickAction(AnalyticsAction.COURSES_CARD_ANNOUNCEMENTS) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							openPage(new CourseAnnouncementsPage(mainView, courseIds));
							callback.performDefault();
						}
					}));
		}
		menuContent.add(buildCardMenuOption(R.drawable.ic_menu_assignments, R.string.assignments,
				new ClickAction(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						openPage(new CoursesAssignmentsPage(mainView, courseIds));
						callback.performDefault();
					}
				}));
		if (controller.getSessionStatus().hasQuizData()) {
			menuContent.add(buildCardMenuOption(R.drawable.ic_menu_quizzes, R.string.quizzes,
					new ClickAction(AnalyticsAction.COURSES_CARD_QUIZZES) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							openPage(new CoursesQuizzesPage(mainView, courseIds));
							callback.performDefault();
						}
					}));
		}
		menuContent.add(buildCardMenuOption(R.drawable.ic_menu_grades, R.string.grades,
				new ClickAction(AnalyticsAction.COURSES_CARD_EXAMS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						openPage(new CourseSetGradeListPage(mainView, courseIds));
						callback.performDefault();
					}
				}));
		if (termFilter == CourseListBuilder.TermFilter.CURRENT_ONLY && controller.getSessionStatus().hasExtraConfig()) {
			menuContent.add(buildCardMenuOption(R.drawable.ic_menu_buy, R.string.buy_books,
					new ClickAction(AnalyticsAction.COURSES_CARD_BOOKSTORE) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							FollettBookstoreSubPage.openBookstore(mainView, null);
							callback.performDefault();
						}
					}));
		}
		
		UIBGridMenu.CardMenuParams cardParams = new UIBGridMenu.CardMenuParams(controller.getActivity());
		cardParams.setMenuContent(menuContent);
		adapter.add(cardParams);
	}
	
	/**
	 * A course integration takes precedence over an event integration; the result is null when
	 * neither exists.
	 */
	@Nullable
	private AcademicAccountIntegration getActiveSyncTask() {
		{
			AcademicAccountIntegration task = controller.getSessionStatus().getCourseIntegration();
			if (task != null) {
				return task;
			}
		}
		{
			AcademicAccountIntegration task = controller.getSessionStatus().getEventIntegration();
			if (task != null) {
				return task;
			}
		}
		
		return null;
	}
	
	@Override
	protected void actionAddButton(@NonNull ActionCallback callback) {
		openPage(new SearchAddCoursePage(mainView));
		callback.performDefault();
	}
	
	@Override
	protected void actionRefreshButton(@NonNull ActionCallback callback) {
		// With no task or no integration data, the method returns without calling performDefault.
		AcademicAccountIntegration task = getActiveSyncTask();
		if (task == null) {return;}
		
		IntegrationData data = task.getIntegrationData();
		if (data == null) {return;}
		
		// The runnable passed to startSync flags the user request, spins the button and schedules
		// the handler message 10000 ms (10 s) later.
		IntegrationConfigPage.startSync(controller, this, task, data, new Runnable() {
			@Override
			public void run() {
				refreshRequested = true;
				refreshTimedOut = false;
				setRefreshButtonAnimating(true);
				
				handler.sendDelayed(10000L);
			}
		});
		
		callback.performDefault();
	}
	
}
