/*
 * Shows the posts of one post category, optionally within a group whose id serves as the wall id.
 * The title reads loading until the category is found in the section model. Until then, each
 * refresh retries the lookup, and a model listener triggers such refreshes. Once the category is
 * found, it sets the title, hides the wait view and hands the category to the list, and later
 * refreshes just refresh the list.
 */
package com.jalladex.view.page.community.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.wall.list.CampusWallList;
import com.jalladex.view.page.notificationsettings.AllSettingsPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class WallCategoryPage extends ClosableSubPage implements WallIdProvider {
	
	@Nullable
	private final Integer groupId;
	private final int     categoryId;
	
	private CampusWallList campusWallList;
	/**
	 * Set to true once the category is found and never reset, which switches refreshUIImpl to
	 * plain list refreshes.
	 */
	private boolean        categoryLoaded;
	
	public WallCategoryPage (MainViewController mainView, int categoryId, @Nullable Integer groupId) {
		super(mainView);
		categoryLoaded = false;
		
		this.categoryId = categoryId;
		this.groupId = groupId;
	}
	
	@Nullable
	@Override
	public Integer getWallId () {
		return groupId;
	}
	
	@Override
	protected void actionSettingsButton (@NonNull ActionCallback actionCallback) {
		// Opens the all-settings page, then lets the default action run.
		openPage(new AllSettingsPage(mainView));
		
		actionCallback.performDefault();
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId () {
		return R.id.page_wall_threads_list;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext () {
		return AnalyticsContext.FEED_CATEGORY_FEED;
	}
	
	@Override
	public int getLayoutID () {
		return R.layout.subpage_wall_category;
	}
	
	@Override
	protected int getSoftInputMode () {
		return 32;
	}
	
	@Override
	protected void getViewedNotification (List<NonNullPair<NotificationHelper.NotificationType, Integer>> notificationsToObserve) {
		// Registers both new-thread and new-like notification types under the key -2.
		notificationsToObserve.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD, -2));
		notificationsToObserve.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD_LIKE, -2));
	}
	
	@Override
	public void initComponents (View rootView) {
		setTitleComponentText(R.string.loading);
		
		campusWallList = new CampusWallList(controller, mainView, this, rootView);
		campusWallList.setSearchLimit(0);
		
		EmptyPageListener modelListener = new EmptyPageListener() {
			
			@Override
			public void onCollapse () {
				if (categoryLoaded) return;
				
				refreshUI();
			}
		};
		// onCollapse calls refreshUI only while the category is still missing; after loading it
		// does nothing.
		addModelListener(modelListener);
		
		refreshUI();
	}
	
	@Override
	public boolean interceptBackButtonAction () {
		// The back button is claimed only while the list's search is active.
		return campusWallList.isSearchActive();
	}
	
	@Override
	protected void refreshUIImpl (@NonNull Runnable doAfter) {
		if (categoryLoaded) {
			campusWallList.refresh(doAfter);
			
		} else {
			SocialPostCategory category = controller.getUserSession().getSectionModel().getPostCategoryById(categoryId);
			// A missing category leaves categoryLoaded false and the title on loading, so a later
			// refresh retries. doAfter still runs on this path, as on every other.
			if (category == null) {
				doAfter.run();
				return;
			}
			categoryLoaded = true;
			setTitleComponentText(category.name);
			setWaitViewVisible(false);
			campusWallList.setCategory(category);
			doAfter.run();
		}
	}
}
