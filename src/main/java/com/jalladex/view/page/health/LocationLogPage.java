/*
 * Reuses the activities list to show attendance entries of the service-provider type for the
 * provider id configured in the section model. Rows are not clickable, and the page supplies its
 * own empty-state icon and text, title, and analytics context.
 */
package com.jalladex.view.page.health;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.MyActivitiesPage;
import com.readyeducation.vistacollege.R;

/**
 * Display the user's log of scanned service providers
 */
public class LocationLogPage extends MyActivitiesPage {

	/** Filter on the configured service provider. Null when no provider is configured, in which case the page closes. */
	@Nullable
	private final TypeFilter emptyParams;

	LocationLogPage(@NonNull final MainViewController mainViewController) {
		super(mainViewController);
		// The provider id is read once at construction. For example, id 12 builds
		// TypeFilter(SERVICE_PROVIDER, 12).
		final Integer serviceProviderId = controller.getUserSession().getSectionModel().getCtServiceId();
		emptyParams = (serviceProviderId == null) ?
				null :
				new TypeFilter(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, serviceProviderId.intValue());
	}

	@Nullable
	@Override
	protected TypeFilter getCustomFilter() {
		return emptyParams;
	}

	@Override
	protected boolean isItemClickable() {
		return false;
	}

	@DrawableRes
	@Override
	protected int getEmptyIconResId() {
		return R.drawable.ic_health_history_empty;
	}

	@StringRes
	@Override
	protected int getEmptyTextResId() {
		return R.string.location_log_empty_title;
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_CONTACT_LOG;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.location_log;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// The check runs after super.viewAdded(), so the page closes only once it has been added.
		if (emptyParams == null) {
			closeSubPageAsAutomaticAction();
		}
	}
}
