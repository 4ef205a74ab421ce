/*
 * Posted to the UI thread after every adapter data change. It shows the empty-chat view only when
 * the list has no items and chat is enabled, and it hides the waiting view.
 */
package com.jalladex.view.page.chat;

import android.view.View;

class ChatEmptyStateUpdater implements Runnable {

	final ChatMessageListAdapter adapter;

	ChatEmptyStateUpdater(ChatMessageListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		if (adapter.getCount() == 0 && !adapter.chat.isChatDisabled()) {
			adapter.chat.emptyMessageView.setVisibility(View.VISIBLE);
		} else {
			adapter.chat.emptyMessageView.setVisibility(View.GONE);
		}

		if (adapter.waitComponent.getVisibility() == View.VISIBLE) {
			adapter.waitComponent.setVisibility(View.GONE);
		}
	}
}
