/*
 * Nested notification settings page for one setting's sub-items. Its constructor is
 * package-private, so instances come from this package, as the parent page's navigation rows do.
 */
package com.jalladex.view.page.notificationsettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.view.MainViewController;

import java.util.List;

public class SubSettingsPage extends NotificationSettingsPage {
	
	SubSettingsPage(@NonNull MainViewController controller,
			@Nullable List<UserNotificationSetting> settings, @NonNull UserNotificationSetting parentSetting, int depth) {
		super(controller, settings, parentSetting, depth);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		// This matches what the base class reports for any non-null parent setting, which the
		// constructor declares as required.
		return AnalyticsContext.USER_NOTIFICATION_SUB_SETTINGS;
	}
}
