/*
 * Receives the store's club social groups and stores the first group's id on the owning page, so
 * later loadItems calls fetch members. It also passes the group response to the paging callback.
 */
package com.jalladex.view.page.directory;

import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class SocialGroupLoadCallback extends GetRequestCallBack {
	
	final MembersListAdapter adapter;
	final ListCallback callback;
	
	SocialGroupLoadCallback(MembersListAdapter adapter, ListCallback callback) {
		this.adapter = adapter;
		this.callback = callback;
	}
	
	protected void onSocialGroupLoaded(ResourcesListResource<SocialGroup> data) {
		// A null or empty result leaves socialGroupId unchanged, so the next load asks for groups
		// again.
		if (data != null && !data.resourcesList.isEmpty()) {
			adapter.page.socialGroupId = data.resourcesList.get(0).id;
		}
		
		callback.setData(data);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void requestResult(Object result) {
		onSocialGroupLoaded((ResourcesListResource<SocialGroup>) result);
	}
}
