/*
 * Feeds chat rows to the page's ListView as a PagingListAdapter. It loads otherUser's messages in
 * pages through the API manager, with ChatReadStatusCallback receiving each response, and draws
 * each row with ChatListElementRenderer using state read from the owning ChatComponent. Index 0
 * holds the newest message, so the sending flag and status line attach to it. Each data change
 * schedules ChatEmptyStateUpdater on the UI thread.
 */
package com.jalladex.view.page.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.view.page.community.messages.ChatListElementRenderer;

class ChatMessageListAdapter extends PagingListAdapter<UserChatMessage> {
	
	final ChatComponent chat;
	final View waitComponent;
	
	ChatMessageListAdapter(ChatComponent chat, Activity activity, ListView listView, View waitComponent) {
		super(activity, listView);
		
		this.chat = chat;
		this.waitComponent = waitComponent;
	}
	
	@Override
	protected int getProgressPosition() {
		return -1;
	}

	@Override
	protected int getPageSize() {
		// Later pages fetch 100 messages each, while the first fetch takes 40.
		return 100;
	}
	
	@Override
	protected int getInitialPageSize() {
		return 40;
	}
	
	@Override
	protected int getItemId(UserChatMessage item) {
		return getMessageId(item);
	}
	
	protected int getMessageId(UserChatMessage item) {
		return item.id;
	}
	
	protected View buildRow(final int position, UserChatMessage message, ViewGroup parent, View convertView) {
		assert(message != null);
		
		// The placeholder is recognised only by id, and it never counts as the user's own message.
		// A received message built with id 0 is an ordinary row.
		boolean isPlaceholder = message.id == ChatComponent.PLACEHOLDER_MESSAGE.id;
		boolean isSelfMessage = !isPlaceholder && chat.currentUser.id == message.from_user_id;
		// Position 0 is the newest message; it alone can show the sending state and the status
		// text.
		boolean isLeftMostMessage = position == 0;
		
		UserChatMessage followingMessage = null;
		int followingMessagePosition = position + 1;
		
		// The last, oldest item has no following message, so null is passed for it.
		if (followingMessagePosition < getCount()) {
			followingMessage = getItem(followingMessagePosition);
		}
		
		return ChatListElementRenderer.getView(chat.navigator, chat.page, position, 
				message, followingMessage, convertView, parent, 
				isSelfMessage, isPlaceholder, (isSelfMessage ? chat.currentUser : chat.otherUser).avatar_thumb_url, (isSelfMessage ? chat.currentUser : chat.otherUser).hasCCUserBadge(), 
				chat.sending && isLeftMostMessage, isSelfMessage && isLeftMostMessage ? chat.statusText : null);
	}
	
	@Override
	protected View getItemView(int position, UserChatMessage item, ViewGroup parent, View convertView) {
		return buildRow(position, item, parent, convertView);
	}
	
	@Override
	protected Integer getSelectedItemPosition() {
		// Reports the last item as the one to select.
		return getCount() - 1;
	}
	
	@Override
	public boolean isSelectableItem(int position) {
		return false;
	}
	
	@Override
	@UiThread
	protected void onItemsAdded(int startIndex, int count) {
		// After new items arrive, the list selects the index just past them and smoothly scrolls
		// to the last one; for example, startIndex 0 and count 40 select 40 and scroll to 39.
		listView.setSelection(startIndex + count);
		listView.smoothScrollToPosition(startIndex + count - 1);
	}
	
	@Override
	protected void loadPage(final int start, final int count, final Runnable onSuccess, final Runnable onFailure) {
		// Every request goes through ChatReadStatusCallback, which may set the status line before
		// the page reaches loadRange.
		chat.controller.getApiManager().getUserChatMessages(chat.otherUser.id, start, count, new ChatReadStatusCallback(this, start, count, onSuccess, onFailure));

	}
	
	/**
	 * The failure path passes no resource to loadRange; the success path below passes the loaded
	 * page.
	 */
	void onPageLoadFailed(int start, int count, Runnable onSuccess, Runnable onFailure) {
		loadRange(start, count, onSuccess, onFailure);
	}
	
	void onPageLoaded(int start, int count, Runnable onSuccess, Runnable onFailure, ResourcesListResource<UserChatMessage> resource) {
		loadRange(start, count, onSuccess, onFailure, resource);
	}
	
	@Override
	protected void onDataChanged() {
		chat.controller.getActivity().runOnUiThread(new ChatEmptyStateUpdater(this));
	}
	
}
