/*
 * Resumes a member load once the store's social groups arrive. The first group's id is stored on
 * the page, and fetchMembers is called with the saved position, count and list callback. A null or
 * empty result goes to the list callback's setData instead.
 */
package com.jalladex.view.page.directory;

import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class SocialGroupLoadCallback extends GetRequestCallBack {
	
	final MembersListAdapter adapter;
	/**
	 * position and count are the startIndex and pageSize of the load that was waiting on the group
	 * id.
	 */
	final int position;
	final int count;
	final ListCallback callback;
	
	SocialGroupLoadCallback(MembersListAdapter adapter, int position, int count, ListCallback callback) {
		this.adapter = adapter;
		this.position = position;
		this.count = count;
		this.callback = callback;
	}
	
	protected void onSocialGroupLoaded(ResourcesListResource<SocialGroup> data) {
		if (data != null && !data.resourcesList.isEmpty()) {
			adapter.page.socialGroupId = data.resourcesList.get(0).id;
			// the group is known: its members are the page
			adapter.fetchMembers(position, count, callback);
			return;
		}
		
		callback.setData(data);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void requestResult(Object result) {
		// The raw result is cast, unchecked, to a list of social groups.
		onSocialGroupLoaded((ResourcesListResource<SocialGroup>) result);
	}
}
