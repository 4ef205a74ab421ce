/*
 * Holds the arguments of one inbox page request and, when the response arrives, hands them back to
 * the adapter together with the returned list.
 */
package com.jalladex.view.page.community.messages;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class InboxLoadCallBack extends GetRequestCallBack
{
	final InboxListAdapter adapter;
	final int page;
	final int pageSize;
	final Runnable successCallback;
	final Runnable failureCallback;

	InboxLoadCallBack(InboxListAdapter adapter, int page, int pageSize, Runnable successCallback, Runnable failureCallback)
	{
		this.adapter = adapter;
		this.page = page;
		this.pageSize = pageSize;
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
	}

	protected void onPageLoaded(ResourcesListResource<UserInbox> result)
	{
		adapter.handlePageResult(page, pageSize, successCallback, failureCallback, result);
	}

	@Override
	protected void requestResult(Object result)
	{
		// The result is cast without a check; a null result is passed through to the adapter
		// unchanged.
		onPageLoaded((ResourcesListResource) result);
	}
}
