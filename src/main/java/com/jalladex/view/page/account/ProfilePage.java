/*
 * Hosts the profile screen, whose content is built and refreshed by a ProfilePageBuilder that
 * initComponents attaches to the page layout. Session changes and refreshes, model clears and
 * regaining focus each ask the builder to refresh on the UI thread. The settings action opens the
 * settings page, and viewing this page reports accepted friend-request notifications as seen.
 */
package com.jalladex.view.page.account;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.account2.SettingsPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class ProfilePage extends NoAnimationPage {
	
	/**
	 * Set in initComponents. Every listener below dereferences it, so the builder must exist
	 * before the listeners are added.
	 */
	private ProfilePageBuilder profileView;
	
	public ProfilePage(final MainViewController controller) {
		super(controller);
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.page_profile;
	}
	
	@Override
	protected int getSoftInputMode() {
		// When the soft keyboard appears, the window pans to keep the focused field visible
		// instead of resizing the layout.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public void initComponents(View parentView) {
		profileView = new ProfilePageBuilder(mainView);
		profileView.attachView(parentView);
		
		// Both session events trigger the same refresh, so the profile follows either kind of
		// session update.
		addSessionManagerListener(new SessionListener() {
			
			@Override
			public void onSessionChanged() {
				profileView.refreshOnUiThread();
			}
			
			@Override
			public void onSessionRefreshed() {
				profileView.refreshOnUiThread();
			}
			
		});
		
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onCleared() {
				profileView.refreshOnUiThread();
			}
			
			@Override
			public void onFocus() {
				profileView.refreshOnUiThread();
			}
			
		});
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_profile;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.PROFILE;
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationType, Integer>> viewedNotifications) {
		// Adds accepted friend-request notifications, paired with -2, to the list this page
		// reports as viewed.
		viewedNotifications.add(new NonNullPair<>(NotificationType.USER_FRIEND_REQUEST_ACCEPTED, -2));
	}
	
	@Override
	protected void actionSettingsButton(@NonNull ActionCallback callback) {
		// The settings page is opened first, and then the callback runs its default handling.
		openPage(new SettingsPage(mainView));
		callback.performDefault();
	}
	
}
