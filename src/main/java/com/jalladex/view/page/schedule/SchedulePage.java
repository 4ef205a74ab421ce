/*
 * A full-screen page that can be closed with back and hands its work to ScheduleViewController.
 * setUp runs when the components are initialized, onResume runs after the view is added, and the
 * analytics context comes from the current view type.
 */
package com.jalladex.view.page.schedule;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public final class SchedulePage extends ClosableSubPage {
	
	private final ScheduleViewController scheduleView;
	
	public SchedulePage(MainViewController mainView) {
		super(mainView);
		scheduleView = new ScheduleViewController(controller, this.mainView, this);
	}
	
	@Override
	protected void initComponents(View pageView) {
		scheduleView.setUp();
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_schedule;
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return scheduleView.getCurrentViewType();
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// The back button is intercepted while the schedule view reports transient state.
		return scheduleView.hasTransientState();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();

		scheduleView.onResume();
	}
}
