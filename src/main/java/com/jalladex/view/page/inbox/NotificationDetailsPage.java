/*
 * Shows the full text and link previews of one UserNotification. Types 301 and 302 count as
 * announcements for the title and the analytics context, and every other type counts as a
 * notification. Content is filled in by refreshUIRun, which needs the views found in
 * initComponents, and viewAdded triggers it.
 */
package com.jalladex.view.page.inbox;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBVLinkPreviewsGroup;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class NotificationDetailsPage extends ClosableSubPage {

	private TextView titleView;
	private RETextView descriptionView;
	private UIBVLinkPreviewsGroup linksGroup;
	
	@NonNull private final UserNotification notification;
	
	/**
	 * Package-private; NotificationCenterPage.handleNotificationClick opens it.
	 */
	NotificationDetailsPage(@NonNull MainViewController mainView, @NonNull UserNotification _notification) {
		super(mainView);
		notification = _notification;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return (notification.notification_type == 301 || notification.notification_type == 302
				? AnalyticsContext.CAMPUS_ANNOUNCEMENT_DETAILS : AnalyticsContext.NOTIFICATION_DETAILS);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_campus_announcement_details;
	}

	@Override
	protected int getTitleStringResId() {
		return (notification.notification_type == 301 || notification.notification_type == 302
				? R.string.announcement_details : R.string.notification_details);
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Integer>> fullList) {
		super.getViewedNotification(fullList);
		// After the base entries, adds this notification's type and id, so this specific
		// notification is reported as viewed.
		fullList.add(new NonNullPair<>(NotificationData.typeFromCode(notification.notification_type), Integer.valueOf(notification.id)));
	}

	@Override
	protected void initComponents(View pageContent) {
		titleView = (TextView)pageContent.findViewById(R.id.subpage_campus_announcement_details_title);
		descriptionView = (RETextView)pageContent.findViewById(R.id.subpage_campus_announcement_details_description);
		linksGroup = (UIBVLinkPreviewsGroup)pageContent.findViewById(R.id.subpage_campus_announcement_details_links);
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		String title = "";
		CharSequence description = "";
		// Without structured text data, the first line of display_text is the title and the rest
		// after the newline is the description. Example: "Exam\nRoom 4" gives "Exam" and "Room 4",
		// while "Hello" makes substring throw, leaving the title "Hello" and the description
		// empty.
		if (notification.display_text_data.isEmpty()) {
			try {
				String text = notification.display_text;
				title = text.split("\n")[0];
				description = text.substring(title.length() + 1);
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		} else {
			// When display_text_data is present there is no title, and UIBUserNotification builds
			// the description.
			title = null;
			description = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification);
		}
		
		// An empty or null title hides the title view.
		if (CommonUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		
		// The same params, built from the notification id, go to both the description's links and
		// the link previews.
		ResolvedValue linkAnalyticsClickParams = new ResolvedValue(Integer.valueOf(notification.id));
		descriptionView.setText(description);
		descriptionView.setLinkClickAnalyticsActionParams(linkAnalyticsClickParams);
		linksGroup.setParams(new UIBLinkPreviewsGroup.Params(controller.getActivity())
				.setLinksMetadataList(notification.metadata)
				.setLinkClickAnalyticsActionParams(linkAnalyticsClickParams));
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Refreshes each time the view is added.
		refreshUI();
	}
}
