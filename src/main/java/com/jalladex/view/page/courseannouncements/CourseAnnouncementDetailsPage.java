/*
 * Shows one course announcement in full as a closable sub-page. open first marks the announcement
 * read in the user's group model, then puts the new page in place of the top page. That is why a
 * list row can re-read its read flag right after opening. When the view is added, refreshUI runs;
 * refreshUIImpl shows the wait view and fetches the announcement by id. On the UI thread it then
 * fills the single content container, hides the wait view and runs the completion callback.
 */
package com.jalladex.view.page.courseannouncements;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

public class CourseAnnouncementDetailsPage extends ClosableSubPage {
		
	/**
	 * Course code passed in from the list row; it is null when the row's course had no known code.
	 */
	@Nullable
	private final String title;
	private final int announcementId;
		
	/**
	 * Assigned in initComponents; showAnnouncement relies on it being set before any fetch result
	 * arrives.
	 */
	private UIBlocksContainer contentContainer;
	
	private CourseAnnouncementDetailsPage(@NonNull MainViewController mainView, @Nullable String title, int announcementId) {
		super(mainView);
		this.title = title;
		this.announcementId = announcementId;
	}
	
	private void showAnnouncement(@NonNull SchoolCourseAnnouncement announcement) {
		// Clearing first stops a repeated refresh from stacking a second copy of the announcement.
		contentContainer.clearContent();
		contentContainer.addUIBlockItem(controller.getActivity(), AbstractUIBCourseAnnouncement.createUIBPFromSchoolCourseAnnouncement(controller.getActivity(), announcement));
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SCHOOL_COURSE_ANNOUNCEMENT_DETAILS;
	}
	
	public static void open(@NonNull MainViewController mainView, @Nullable final String title, int announcementId) {
		mainView.getController().getUserSession().getGroupModel().markAnnouncementRead(announcementId);
		mainView.replaceTopPage(new CourseAnnouncementDetailsPage(mainView, title, announcementId));
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_course_announcement_details;
	}

	@Override
	protected String getTitleString() {
		// Falls back to the generic details string when the title is null or empty, for example
		// for an announcement whose course code was not in the list page's map.
		return CommonUtils.isEmpty(title) ? controller.getActivity().getString(R.string.announcement_details) : title;
	}

	@Override
	protected void initComponents(View view) {
		contentContainer = (UIBlocksContainer) view.findViewById(R.id.subpage_school_course_announcement_details_uiblock);
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onComplete) {
		setWaitViewVisible(true);
		
		controller.getApiManager().getSchoolCourseAnnouncement(announcementId, new GetRequestCallBack() {
			protected void handleResult(@Nullable final SchoolCourseAnnouncement announcement, int resultCode, String errorMessage) {
				if(announcement == null) {
					// A missing announcement closes the page with the response's result code, and
					// onComplete is not run on this path.
					closeSubPageWithHttpErrorCode(resultCode);
					return;
				}
				
				// The result callback may arrive off the UI thread, so the view changes are posted
				// to it.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAnnouncement(announcement);
						setWaitViewVisible(false);
						onComplete.run();
					}
				});
			}

			@Override
			protected void requestResult(@Nullable Object result, int resultCode, String errorMessage) {
				// Adapts the generic callback to the typed handler; the cast needs the result to
				// be a SchoolCourseAnnouncement or null.
				handleResult((SchoolCourseAnnouncement) result, resultCode, errorMessage);
			}
		});
	}
}
