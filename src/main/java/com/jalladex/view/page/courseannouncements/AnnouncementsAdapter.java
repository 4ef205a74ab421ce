package com.jalladex.view.page.courseannouncements;

import android.view.View;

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

class AnnouncementsAdapter extends UIBParamsPullListAdapter {
	
	final CourseAnnouncementsPage page;

	AnnouncementsAdapter(CourseAnnouncementsPage page, MainActivity controller, PullToRefreshListViewContainer pullContainer, Class<?>... paramsTypes) {
		super(controller, pullContainer, paramsTypes);
		this.page = page;
	}

	protected int getAnnouncementId(AbstractUIBParams<?> uibp) {
		return ((AbstractUIBCourseAnnouncement.Params)uibp).schoolCourseAnnouncement.id;
	}

	@Override
	protected int getItemUniqueId(Object uibp) {
		return getAnnouncementId((AbstractUIBParams<?>) uibp);
	}
	
	@Override
	protected void requestItems(final int from, final int limit, Runnable onSuccess, Runnable onError) {
		if(page.courseIds.isEmpty()) {
			itemsReceived(from, limit, onSuccess, onError, new ArrayList<AbstractUIBParams<?>>());
		}
		else {
			page.controller.getApiManager().getSchoolCourseAnnouncements(page.courseIds, from, limit,
					new AnnouncementsLoadCallback(this, from, limit, onSuccess, onError));					
		}
	}

	@Override
	protected View createEmptyView() {
		View vc = UIBlocksContainer.createUIBlock(page.controller.getActivity(), new UIBEmptyStateListFooter.Params(page.controller.getActivity())
				.setIconImageResId(2131231056)
				.setHintTitleText(R.string.announcements_empty_placeholder_text_title)
				.setHintBodyText(R.string.announcements_empty_placeholder_text_body)).getInflatedView();
		vc.setBackgroundColor(UiUtils.getColorRes(page.controller.getActivity(), R.color.light_gray4));
		return vc;
	}
}
