/*
 * Shows a course's home screen: a grid of cards that open the course's sub-pages, followed by a
 * paged list of the course's announcements. The list adapter drives loading. When it asks for the
 * first page and no course is cached, the course is fetched first, cached in course, and shown as
 * the page title and card grid; only then are announcements requested. Announcement access is read
 * once from the session status in the constructor. Without it the adapter gets an empty list,
 * pull-to-refresh is off, the announcements title is hidden and no header view is made. Adding the
 * view and each refresh reload the adapter.
 */
package com.jalladex.view.page.course;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.courses.course.items.list.grades.SingleCourseGradeListPage;
import com.jalladex.view.page.courseannouncements.CourseAnnouncementDetailsPage;
import com.jalladex.view.page.discussions.ThreadListPage;
import com.jalladex.view.page.classtime.CourseInfoSubPage;
import com.jalladex.view.page.myevents.CourseAssignmentsPage;
import com.jalladex.view.page.myevents.CourseQuizzesPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementCompact;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolCourseHomePage extends ClosableSubPage {

	//intent params
	private final int courseId;
	
	/**
	 * Cached on the first successful course fetch and kept across reloads. It stays null until
	 * then, so the click handler and title code must cope with it missing.
	 */
	@Nullable
	private SchoolCourse course = null;

	/**
	 * Fixed at construction, so a later change in session status is not seen by this page.
	 */
	private final boolean hasAnnouncementAccess;

	private ResourceRecyclerAdapter<SchoolCourseAnnouncement> announcementsList;

	/**
	 * Created in initComponents with no params; its cards are filled in only once the course has
	 * loaded.
	 */
	private UIBGridMenu gridMenu;
	
	public SchoolCourseHomePage(@NonNull MainViewController mainView, int courseId) {
		super(mainView);
		this.courseId = courseId;
		hasAnnouncementAccess = controller.getSessionStatus().hasAnnouncementData();
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_COURSE_HOME;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_home;
	}

	@Override
	protected void initComponents(View view) {
		// The title shows a loading text until updateCourseView replaces it with the course code.
		setTitleComponentText(R.string.loading);

		REPullRecyclerView listView = view.findViewById(R.id.subpage_school_course_home_main_listview);

		announcementsList = new ResourceRecyclerAdapter<SchoolCourseAnnouncement>(controller.getActivity(), listView, UIBEmptyStateListFooter.Params.class, UIBSchoolCourseAnnouncementCompact.Params.class) {

			@Override
			protected void loadItems(final int firstIndex, final int itemCount, @NonNull final ListCallback<SchoolCourseAnnouncement> callback) {

				SchoolCourse currentCourse = course;
				// the course itself is only fetched with the first page
				if (firstIndex == 1 && currentCourse == null) {

					// Announcements wait for this request. On success or failure, the handler
					// below decides whether to continue with the same page request.
					controller.getApiManager().getSchoolCourseById(courseId, new GetRequestCallBack<SchoolCourse>() {
						@Override
						protected void requestResult(@Nullable final SchoolCourse result, final int httpErrorCode, final String errorMessage) {
							handleCourse(result, httpErrorCode, errorMessage);
						}

						protected void handleCourse(@Nullable final SchoolCourse course, final int httpErrorCode, final String errorMessage) {
							// The page closes only when there is neither a new nor a cached
							// course. A cached course lets it keep going and load announcements.
							if (course == null && SchoolCourseHomePage.this.course == null) {
								closeSubPageWithHttpErrorCode(httpErrorCode);
								return;
							}
							if (course != null) {
								SchoolCourseHomePage.this.course = course;
							}
							// Title and menu are updated before announcements load. The same
							// firstIndex, itemCount and callback are passed on so the adapter
							// still gets the page it asked for.
							updateCourseIfLoaded();
							loadAnnouncements(firstIndex, itemCount, callback);
						}
					});
				}
				else {
					loadAnnouncements(firstIndex, itemCount, callback);
				}
			}

			private void loadAnnouncements(int firstIndex, int itemCount, @NonNull final ListCallback<SchoolCourseAnnouncement> callback) {

				// Without announcement access no request is made; the adapter gets an empty list
				// so its load completes.
				if (!hasAnnouncementAccess) {
					callback.onDataChanged(new ArrayList<SchoolCourseAnnouncement>());
					return;
				}

				// firstIndex and itemCount are forwarded unchanged, so paging follows whatever the
				// adapter asks for, with the first page at index 1 as the check in loadItems
				// expects.
				controller.getApiManager().getSchoolCourseAnnouncements(courseId, firstIndex, itemCount, new GetRequestCallBack<ResourcesListResource<SchoolCourseAnnouncement>>() {
					@Override
					protected void requestResult(@Nullable final ResourcesListResource<SchoolCourseAnnouncement> result) {
						handleResources(result);
					}

					protected void handleResources(@Nullable final ResourcesListResource<SchoolCourseAnnouncement> resources) {
						// The resource is handed to the adapter as is, including null.
						callback.setData(resources);
					}
				});
			}

			@Override
			protected int getViewType(@NonNull SchoolCourseAnnouncement object) {
				return object.id;
			}

			@Nullable
			@Override
			protected AbstractUIBParams toParams(@NonNull SchoolCourseAnnouncement announcement) {

				// The id is kept in a final local so the click handler can look up this
				// announcement's read state later.
				final int id = announcement.id;
				final UIBSchoolCourseAnnouncementCompact.Params params = new UIBSchoolCourseAnnouncementCompact.Params(controller.getActivity(), announcement)
						.setRead(controller.getUserSession().getGroupModel().isAnnouncementRead(id));
				params.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						// The course may still be missing, in which case the details page gets a
						// null course code.
						String courseCode = course == null ? null : course.course_code;

						CourseAnnouncementDetailsPage.open(mainView, courseCode, id);

						// Read state is looked up again after opening the details page, and the
						// whole list is redrawn so this row shows any change.
						params.setRead(controller.getUserSession().getGroupModel().isAnnouncementRead(id));
						announcementsList.notifyDataSetChanged();
						actionCallback.performDefault();
					}
				});
				return params;
			}

			@Override
			protected View createHeaderView() {

				// Without announcement access no view is returned. Otherwise the view is an
				// empty-state block with the announcement hint texts.
				if (!hasAnnouncementAccess) {
					return null;
				}

				UIBEmptyStateListFooter emptyStateFooter = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity())
						.setIconImageResId(2131231056)
						.setHintTitleText(R.string.announcements_empty_placeholder_text_title)
						.setHintBodyText(R.string.announcements_empty_placeholder_text_body));

				return emptyStateFooter.getInflatedView();
			}
		};

		listView.setAdapter(announcementsList);

		// Pull-to-refresh is offered only when there are announcements to load.
		listView.setPullToRefreshMotionEnabled(hasAnnouncementAccess);

		// Headers go in this order: card grid, announcements title, separator. The grid starts
		// empty and is filled by updateCourseView.
		gridMenu = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBGridMenu.class);
		announcementsList.addHeader(gridMenu.getInflatedView());

		UIBListSectionTitle sectionTitle = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity())
				.setTitleTextResId(R.string.announcements));
		announcementsList.addHeader(sectionTitle.getInflatedView());

		// The title is still created without announcement access, but hidden, so the set of
		// headers stays the same.
		sectionTitle.setVisible(hasAnnouncementAccess);

		announcementsList.addHeader(UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity())).getInflatedView());
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Reloading the adapter is what fetches data. Once the course is cached, a reload that
		// asks for index 1 fetches only announcements.
		announcementsList.reload();
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Adding the view triggers the first load.
		refreshUI();
	}

	private void updateCourseIfLoaded() {

		// Copied into a final local so the posted runnable shows the course read at this moment.
		final SchoolCourse localCourse = this.course;
		if (localCourse == null) {
			return;
		}
		controller.getActivity().runOnUiThread(new Runnable() { // the course comes on the request's thread
			@Override
			public void run() {
				updateCourseView(localCourse);
			}
		});
	}

	@UiThread
	private void updateCourseView(@NonNull SchoolCourse course) {

		// The course code replaces the loading title set in initComponents.
		setTitleComponentText(course.course_code);

		gridMenu.setParams(buildCardMenuParams());

		// Hiding the wait view here ties the end of waiting to the course arriving, not to the
		// announcements.
		setWaitViewVisible(false);
	}

	/**
	 * Builds the card list anew on each call. Assignments, grades and course info are always
	 * present. Quizzes, discussions and roster are added only when the session status reports that
	 * data, so the grid holds three to six cards in this order: assignments, quizzes, discussions,
	 * grades, roster, info.
	 */
	private UIBGridMenu.CardMenuParams buildCardMenuParams() {

		List<AbstractUIBGridMenuOption.Params> menuContent = new ArrayList<>();

		menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
				.setDrawableResId(2131231309)
				.setTextResId(R.string.assignments)
				.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						// Each card opens its sub-page for this page's course id and then lets the
						// click run its default action.
						openPage(new CourseAssignmentsPage(mainView, courseId));
						actionCallback.performDefault();
					}
				}));

		// Each optional card checks session status at build time, which happens once per course
		// load.
		if (controller.getSessionStatus().hasQuizData()) {
			menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
					.setDrawableResId(2131231313)
					.setTextResId(R.string.quizzes)
					.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_QUIZZES) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							openPage(new CourseQuizzesPage(mainView, courseId));
							actionCallback.performDefault();
						}
					}));
		}

		if (controller.getSessionStatus().hasDiscussionData()) {
			menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
					.setDrawableResId(2131231312)
					.setTextResId(R.string.discussions)
					.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_DISCUSSIONS) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							openPage(new ThreadListPage(mainView, courseId));
							actionCallback.performDefault();
						}
					}));
		}

		menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
				.setDrawableResId(2131231314)
				.setTextResId(R.string.grades)
				.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_EXAMS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						openPage(new SingleCourseGradeListPage(mainView, courseId));
						actionCallback.performDefault();
					}
				}));

		if (controller.getSessionStatus().hasRosterData()) {
			menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
					.setDrawableResId(2131231315)
					.setTextResId(R.string.course_roster)
					.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_ROSTER) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							openPage(new CourseRosterPage(mainView, courseId));
							actionCallback.performDefault();
						}
					}));
		}

		menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getActivity())
				.setDrawableResId(2131231311)
				.setTextResId(R.string.course_info)
				.setOnClickListener(new ClickAction(AnalyticsAction.COURSES_CARD_INFO) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						openPage(new CourseInfoSubPage(mainView, courseId));
						actionCallback.performDefault();
					}
				}));

		UIBGridMenu.CardMenuParams params = new UIBGridMenu.CardMenuParams(controller.getActivity());
		params.setMenuContent(menuContent);
		return params;
	}
}
