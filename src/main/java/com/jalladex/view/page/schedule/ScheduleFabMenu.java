/*
 * Builds the schedule page's floating action menu on the page's overlay view and handles back
 * presses for it. Subclasses supply getSelectedDay, which the due-date and event options read when
 * tapped to prefill the edit page's date.
 */
package com.jalladex.view.page.schedule;

import com.jalladex.SchoolStateUpdater;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuOption;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.event.edit.UserEventEditPage;
import com.jalladex.view.page.mycourses.SearchAddCoursePage;
import com.jalladex.view.uicomponents.REFABMenuOverlay;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

// class that wraps UI over the schedule: FAB menu and its options
abstract class ScheduleFabMenu {
	
	private final REFABMenuOverlay menuOverlay;
	
	ScheduleFabMenu(MainController controller, final MainViewController navigator, BasePage page) {
		menuOverlay = page.findViewById(R.id.page_schedule_fab_menu_overlay);
		
		List<FABMenuOption> options = new ArrayList<>();
		
		// Guest sessions get a new-class option first; the due-date and event options are always
		// added.
		if (controller.isGuestSession())
			options.add(new FABMenuOption(R.drawable.purple_more_class_button, SchoolStateUpdater.getCategoryColor(controller.getActivity(), 3), R.string.new_class, new Runnable() {
				@Override
				public void run() {
					navigator.replaceTopPage(new SearchAddCoursePage(navigator));
				}
			}, AnalyticsAction.NEW_CLASS_BUTTON));
		options.add(new FABMenuOption(R.drawable.grey_add_todo_button, SchoolStateUpdater.getCategoryColor(controller.getActivity(), 1), R.string.new_due_date, new Runnable() {
			@Override
			public void run() {
				navigator.replaceTopPage(new UserEventEditPage(navigator, getSelectedDateMillis(), 13, null));
			}
		}, AnalyticsAction.NEW_TODO_BUTTON));
		options.add(new FABMenuOption(R.drawable.grey_add_event_button, SchoolStateUpdater.getCategoryColor(controller.getActivity(), 2), R.string.new_event, new Runnable() {
			@Override
			public void run() {
				navigator.replaceTopPage(new UserEventEditPage(navigator, getSelectedDateMillis()));
			}
		}, AnalyticsAction.NEW_EVENT));
		menuOverlay.setOptions(controller.getActivity(), options);
	}
	
	/**
	 * Converts the subclass's selected day at tap time, so the prefilled date follows the current
	 * selection rather than the one at construction.
	 */
	private long getSelectedDateMillis() {
		return UserEventEditPage.dateToMillis(getSelectedDay());
	}
	
	protected abstract CalendarDay getSelectedDay();
	
	/**
	 * Returns true only when it closed an open menu, meaning the back press was consumed.
	 */
	public boolean handleBackPress() {
		if(menuOverlay.isMenuOpen()) {
			menuOverlay.closeMenu();
			return true;
		}
		return false;
	}
	
	public boolean isMenuOpen() {
		return menuOverlay.isMenuOpen();
	}
	
}
