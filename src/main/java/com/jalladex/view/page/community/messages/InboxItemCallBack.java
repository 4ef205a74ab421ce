/*
 * Receives the result of a single-inbox-entry request and passes it back to the adapter that asked
 * for it.
 */
package com.jalladex.view.page.community.messages;

import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class InboxItemCallBack extends GetRequestCallBack
{
	final InboxListAdapter adapter;
	final int position;

	InboxItemCallBack(InboxListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	public void onItemLoaded(UserInbox item)
	{
		// A null result means the entry could not be loaded, so the adapter drops the entry keyed
		// by the stored value instead of replacing it.
		if (item == null)
		{
			adapter.removeItemById(position);
		}
		else
		{
			adapter.replaceItem(item);
		}
	}

	@Override public void requestResult(Object result)
	{
		onItemLoaded((UserInbox) result);
	}
}
