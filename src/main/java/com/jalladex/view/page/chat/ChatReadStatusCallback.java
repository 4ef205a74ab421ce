/*
 * Receives one page of chat messages for ChatMessageListAdapter and passes it on, sending a null
 * response down the failure path. For the page whose start is 1, when that page is not empty, its
 * first message sets ChatComponent.statusText to the read label or a sent-at time. This happens
 * before the page is handed on, so the status is in place when the rows are drawn.
 */
package com.jalladex.view.page.chat;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

class ChatReadStatusCallback extends GetRequestCallBack {
	
	final ChatMessageListAdapter adapter;
	final int start, count;
	final Runnable onSuccess, onFailure;
	
	ChatReadStatusCallback(ChatMessageListAdapter adapter, int start, int count, Runnable onSuccess, Runnable onFailure) {
		this.adapter = adapter;
		this.start = start;
		this.count = count;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	protected void onResourcesLoaded(ResourcesListResource<UserChatMessage> resource) {
		if (resource == null) {
			adapter.onPageLoadFailed(start, count, onSuccess, onFailure);
		} else {
			// Only the page starting at 1 touches the status; a page with start 41, for example,
			// leaves statusText unchanged.
			if (start == 1 && !resource.resourcesList.isEmpty()) {
				UserChatMessage newest = resource.resourcesList.get(0);
				
				if (newest.is_read) {
					adapter.chat.statusText = adapter.chat.controller.getActivity().getText(R.string.chat_message_status_read).toString();
				} else {
					adapter.chat.statusText = adapter.chat.controller.getActivity().getString(R.string.sent_at_time, RETimeFormatter.pastMessageTimeToString(
								adapter.chat.controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(newest.time)));
				}
			}
			
			adapter.onPageLoaded(start, count, onSuccess, onFailure, resource);
		}
	}

	@Override
	protected void requestResult(Object result) {
		// The raw result is cast unchecked to a message list; a null result reaches the failure
		// path in onResourcesLoaded.
		onResourcesLoaded((ResourcesListResource<UserChatMessage>) result);
	}
}
