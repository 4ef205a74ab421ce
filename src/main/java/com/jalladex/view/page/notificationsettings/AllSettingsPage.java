/*
 * Root notification settings page: it passes an empty ancestor path, no parent setting and depth
 * zero, so the base class fetches the top-level list from the API.
 */
package com.jalladex.view.page.notificationsettings;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;

public class AllSettingsPage extends NotificationSettingsPage {
	
	public AllSettingsPage(@NonNull MainViewController controller) {
		super(controller, null, null, 0);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.USER_NOTIFICATION_SETTINGS;
	}
	
}
