/*
 * Feeds the course announcements list with announcement rows, one page at a time. loadPage is the
 * base adapter's hook for requesting a range. With no course ids it reports an empty list at once.
 * Otherwise it asks the API manager for that range and gives an AnnouncementsLoadCallback the
 * range and both callbacks, which route the result back through itemsReceived into the base
 * class's loadRange. Row ids come from the announcement id, and an empty-state block is built for
 * when the list has nothing.
 */
package com.jalladex.view.page.courseannouncements;

import android.view.View;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.UIBParamsPullListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBCourseAnnouncement;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class AnnouncementsAdapter extends UIBParamsPullListAdapter {
	
	/**
	 * Package-visible so AnnouncementsLoadCallback can reach the page's createRow, and loadPage
	 * can read its course ids.
	 */
	final CourseAnnouncementsPage page;
	private final MainActivity activity;

	AnnouncementsAdapter(CourseAnnouncementsPage page, MainActivity controller, PullToRefreshListViewContainer pullContainer, Class<? extends AbstractUIBParams>... paramsTypes) {
		super(controller, pullContainer, paramsTypes);
		this.page = page;
		this.activity = controller;
	}

	/**
	 * The cast means every row in this adapter must be an AbstractUIBCourseAnnouncement.Params;
	 * any other row type throws ClassCastException here.
	 */
	protected int getAnnouncementId(AbstractUIBParams<?> uibp) {
		return ((AbstractUIBCourseAnnouncement.Params)uibp).schoolCourseAnnouncement.id;
	}

	@Override
	protected int getItemId(AbstractUIBParams uibp) {
		return getAnnouncementId((AbstractUIBParams<?>) uibp);
	}
	
	@Override
	protected void loadPage(final int from, final int limit, Runnable onSuccess, Runnable onError) {
		// Skips the network call entirely and hands loadRange an empty, non-null list, so an empty
		// course set looks like a successful empty page.
		if(page.courseIds.isEmpty()) {
			itemsReceived(from, limit, onSuccess, onError, new ArrayList<AbstractUIBParams>());
		}
		else {
			activity.getController().getApiManager().getSchoolCourseAnnouncements(page.courseIds, from, limit,
					new AnnouncementsLoadCallback(this, from, limit, onSuccess, onError));					
		}
	}

	/**
	 * Shared by the empty-course shortcut and the network callback; a null list from a failed
	 * response is passed to loadRange unchanged.
	 */
	void itemsReceived(int from, int limit, Runnable onSuccess, Runnable onError, @Nullable List<AbstractUIBParams> rows) {
		loadRange(from, limit, onSuccess, onError, rows);
	}

	@Override
	protected View createEmptyView() {
		MainActivity activity = (MainActivity) getContext(); // called by the super constructor, before this.activity is set
		View vc = UIBlocksContainer.createUIBlock(activity, new UIBEmptyStateListFooter.Params(activity)
				.setIconImageResId(2131231056)
				.setHintTitleText(R.string.announcements_empty_placeholder_text_title)
				.setHintBodyText(R.string.announcements_empty_placeholder_text_body)).getInflatedView();
		vc.setBackgroundColor(UiUtils.getColorRes(activity, R.color.light_gray4));
		return vc;
	}
}
