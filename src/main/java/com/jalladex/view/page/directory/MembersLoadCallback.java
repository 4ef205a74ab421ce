/*
 * Turns a member-list response into the list processPage expects. That is a one-element list
 * holding null when the response is the not-member error, a copy of the returned users otherwise,
 * or null when there is no data. The start position and page size given at creation travel with
 * the result to postResult.
 */
package com.jalladex.view.page.directory;

import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

class MembersLoadCallback extends GetRequestCallBack {
	
	final MembersListAdapter adapter;
	
	final int position;
	final int count;
	
	final ListCallback callback;
	
	MembersLoadCallback(MembersListAdapter adapter,
	                    int position,
	                    int count,
	                    ListCallback callback) {
		this.adapter = adapter;
		this.position = position;
		this.count = count;
		this.callback = callback;
	}
	
	protected void onMembersLoaded(ResourcesListResource<User> data, int error_code, String error_message) {
		
		List<Object> resultList = null;
		
		// The not-member check comes first, so that error wins even if data is also present.
		if (UserGetRequestParamSet.isNotMemberErrorResponse(error_code, error_message)) {
			// A single null entry marks the members-only case
			resultList = new ArrayList<>();
			resultList.add(null);
			
		} else if (data != null) {
			// The users are copied into a new list because processPage inserts header strings into
			// it and trims it in place.
			resultList = new ArrayList<Object>(data.resourcesList);
		}
		
		// count, the page size, arrives in processPage as endIndex.
		adapter.postResult(position, count, resultList, callback);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void requestResult(Object requestExtraObject, int error_code, String error_message) {
		onMembersLoaded((ResourcesListResource<User>) requestExtraObject, error_code, error_message);
	}
}
