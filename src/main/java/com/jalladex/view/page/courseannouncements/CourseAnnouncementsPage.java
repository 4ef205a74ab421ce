/*
 * Lists announcements for a set of courses in a pull-to-refresh list and opens the details page
 * when a row is tapped. refreshUI first fetches a schedule snapshot to fill a map from course id
 * to course code. Only then does it refresh the adapter, so rows built afterwards carry course
 * codes. AnnouncementsAdapter pages through the API for the given course ids, and
 * AnnouncementsLoadCallback calls createRow for each announcement. A tap opens the details page,
 * which marks the announcement read, and the row then re-reads its read flag.
 */
package com.jalladex.view.page.courseannouncements;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBParamsPullListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementRaw;
import com.readyeducation.vistacollege.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CourseAnnouncementsPage extends ClosableSubPage {
		
	/**
	 * Package-visible because the adapter checks it: an empty set yields an empty list with no API
	 * call.
	 */
	final @NonNull Set<Integer> courseIds;
	/**
	 * Filled from the schedule in refreshUI; this class only adds or overwrites entries.
	 */
	private final Map<Integer, String> courseCodes = new HashMap<>();
	private UIBParamsPullListAdapter adapter;
	
	public CourseAnnouncementsPage(@NonNull MainViewController mainView, @NonNull Set<Integer> courseIds) {
		super(mainView);
		
		this.courseIds = courseIds;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_COURSE_ANNOUNCEMENTS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_announcements;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.announcements;
	}
	
	final AbstractUIBParams<UIBSchoolCourseAnnouncementRaw> createRow(@NonNull final SchoolCourseAnnouncement announcement) {
		// Null when the announcement's course is not in the map, for example before the schedule
		// has loaded; the details page then falls back to its default title.
		final String courseName = courseCodes.get(announcement.school_course_id);
		final int announcementId = announcement.id;
		
		final AbstractUIBCourseAnnouncement.Params params = new UIBSchoolCourseAnnouncementRaw.Params(controller.getActivity(), announcement)
				.setSummaryViewMode(true)
				.setCourseName(courseName)
				.setRead(controller.getUserSession().getGroupModel().isAnnouncementRead(announcementId));

		return params.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				CourseAnnouncementDetailsPage.open(mainView, courseName, announcementId);
				
				// Re-reads the flag after open has marked the announcement read, then redraws the
				// list so the row shows as read at once.
				params.setRead(controller.getUserSession().getGroupModel().isAnnouncementRead(announcementId));
				adapter.notifyDataSetChanged();
				
				callback.performDefault();
			}
		});
	}

	@Override
	protected void initComponents(View view) {
		PullToRefreshListViewContainer pullContainer = view.findViewById(R.id.subpage_school_course_announcements_main_listview);		
		pullContainer.getListView().setDivider(null);
		pullContainer.getListView().setDividerHeight(0);
		
		// The adapter accepts both raw and HTML announcement params types, though createRow only
		// builds the raw kind.
		adapter = new AnnouncementsAdapter(this, controller.getActivity(), pullContainer, UIBSchoolCourseAnnouncementRaw.Params.class, UIBSchoolCourseAnnouncementHTML.Params.class);
		pullContainer.setAdapter(adapter);
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		super.refreshUI();	
		
		setWaitViewVisible(true);
		
		
		// The course codes arrive through this callback, and the list refresh here only happens
		// inside it, so the rows it loads can look up their course code.
		controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback() {
			@Override
			public void result(@NonNull Object course) {
				onCoursesLoaded((CourseSchedule) course);
			}
			
			void onCoursesLoaded(@NonNull CourseSchedule mySchedule) {
				for(CourseGroup sdmc : CourseGroup.fromSchedule(mySchedule)) {
					// Groups without a course are skipped, which leaves announcements for them
					// without a course name.
					if(sdmc.course == null) {
						continue;
					}
					courseCodes.put(sdmc.course.id, sdmc.course.course_code);
				}
				
				adapter.refresh();
				setWaitViewVisible(false);
			}
		});			
	}
}
