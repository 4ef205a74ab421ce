/*
 * Shows the group's current emergency notification as a full-screen, transparent sub page with its
 * last-update time and text, and lets the user dismiss it only by a long press on the close
 * button. A completed long press stores the notification's update time as read in the settings
 * manager, closes the page and then logs an analytics event. Every close runs the onboarding check
 * and then the terms-of-use check. That includes the automatic close when no notification exists.
 */
package com.jalladex.view.page.campusguide;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.LongPressableButton;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account2.TermsOfUseAcceptancePage;
import com.jalladex.view.page.onboarding.OnboardingPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.readyeducation.vistacollege.R;

public class EmergencyNotificationPage extends ClosableSubPage {
	
	public EmergencyNotificationPage(MainViewController mainView) {
		super(mainView);
	}
	
	/**
	 * Reads the same group-model field that initComponents reads, so callers can use it to decide
	 * whether opening the page is worthwhile before constructing one.
	 */
	public static boolean hasEmergencyNotification(@NonNull MainViewController mainView) {
		return mainView.getController().getUserSession().getGroupModel().getEmergencyNotification() != null; //check if notification is present
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_emergency_notification;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public void closeSubPage() {
		// The parent close runs first, and the onboarding and terms-of-use checks follow in that
		// order, so any page they open comes after this one is dismissed.
		super.closeSubPage();
		OnboardingPage.showOnboardingIfNeeded(mainView, false);
		TermsOfUseAcceptancePage.showIfNeeded(mainView);
	}
	
	@Override
	protected void initComponents(final View view) {
		final UserNotification notification = controller.getUserSession().getGroupModel().getEmergencyNotification();
		
		// If the notification is gone by the time the layout is built, the page closes itself at
		// once without binding any views, which still triggers the follow-up checks in
		// closeSubPage.
		if (notification == null) {
			closeSubPage();
			return;
		}
		
		final TextView timeTextView = (TextView)view.findViewById(R.id.subpage_emergency_notification_time_textview);
		final TextView descriptionTextView = (TextView)view.findViewById(R.id.subpage_emergency_notification_description_textview);
		final LongPressableButton closeButton = (LongPressableButton)view.findViewById(R.id.subpage_emergency_notification_close_button);
		
		// content_updated_time_epoch is in seconds and is converted with Moment.fromEpochSeconds;
		// the same value is later passed to markEmergencyNotificationRead as the read marker.
		timeTextView.setText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(notification.content_updated_time_epoch)));
		descriptionTextView.setText(UIBUserNotification.getUserNotificationText(controller.getActivity(), notification));
		
		closeButton.setOnLongPressAchievedListener(new LongPressableButton.OnLongPressAchievedListener() {
			@Override
			public void onLongPressAchieved() {
				controller.getSettingsManager().markEmergencyNotificationRead(notification.content_updated_time_epoch); //marks it read
				// The analytics context is taken from the button before closeSubPage runs, while
				// getCurrentContext() for the event is evaluated only after the page has closed.
				AnalyticsContext analyticsContext = controller.getAnalyticsContextForView(closeButton);
				closeSubPage();
				controller.trackAnalyticsEvent(controller.getActivity(), analyticsContext, AnalyticsAction.BACK_CLOSE_BUTTON, controller.getCurrentContext(), null);
			}
		});
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.EMERGENCY_NOTIFICATION;
	}
	
}
