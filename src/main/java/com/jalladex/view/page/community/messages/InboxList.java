package com.jalladex.view.page.community.messages;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.UiUtils.ChoiceItemStyle;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.actions.ItemLongClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.chat.UserProfilePage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.readyeducation.vistacollege.R;
import com.vdurmont.emoji.EmojiParser;

public class InboxList
{
	private PagingListAdapter<Object> adapter;
	private final PullToRefreshListViewContainer listContainer;
	private final FloatingActionButton fabButton;
	
	private final BasePage page;
	final MainController controller;
	private final MainViewController host;
	
	public InboxList(MainViewController host, BasePage parent, View inboxListContainer, @IdRes int listRef, @IdRes int fabButtonRef)
	{
		this.host = host;
		controller = host.getController();
		page = parent;
		listContainer = inboxListContainer.findViewById(listRef);
		fabButton = parent.findViewById(fabButtonRef);
		setupList();
	}
	
	static View bindInboxRow(MainController controller, View convertView, ViewGroup parent, UserInbox inboxItem) {
		if (convertView == null) {
			convertView = controller.getActivity().getLayoutInflater().inflate(R.layout.component_inbox_list_element_display, parent, false);
			convertView.setTag(new InboxRowHolder(convertView));
		}
		
		InboxRowHolder rowHolder = (InboxRowHolder) convertView.getTag();
		
		rowHolder.avatar.setBitmapUrl(inboxItem.other_user.avatar_thumb_url);
		rowHolder.avatarBadge.setVisibility(inboxItem.other_user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		rowHolder.userName.setText(inboxItem.other_user.username);
		
		rowHolder.messageContainer.setVisibility(View.VISIBLE);
		if (inboxItem.last_message_time == -1) {
			rowHolder.lastMessage.setText(controller.getActivity().getString(R.string.chat_with, inboxItem.other_user.firstname));
			rowHolder.lastMessageDate.setVisibility(View.GONE);
		} else {
			rowHolder.lastMessage.setText(inboxItem.last_message_is_image ? "\uD83D\uDCF7" : EmojiParser.parseToUnicode(inboxItem.last_message));
			rowHolder.lastMessageDate.setVisibility(View.VISIBLE);
			rowHolder.lastMessageDate.setText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(),
					RETimeFormatter.Moment.fromEpochSeconds(inboxItem.last_message_time)));
		}
		rowHolder.lastMessage.setHint(CountFormatter.getNewItemsSuffix(controller.getActivity(), inboxItem.num_unread));
		
		if (inboxItem.num_unread > 0) {
			UiUtils.setTextOnUi(controller.getActivity(), rowHolder.unreadCounter, inboxItem.num_unread);
		} else {
			rowHolder.unreadCounter.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private void setupList()
	{
		adapter = createAdapter();
		listContainer.setAdapter(adapter);
		
		listContainer.getListView().setDivider(new ColorDrawable(UiUtils.getColorRes(controller.getActivity(), R.color.separator_color)));
		listContainer.getListView().setDividerHeight(1);
		
		listContainer.getListView().setOnItemClickListener(new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				Object o = listContainer.getListView().getAdapter().getItem(position);
				if (o instanceof UserInbox) {
					int userId = ((UserInbox) o).other_user_id;
					openConversation(userId);
					callback.performWithExtra(userId);
				}
			}
		});
		
		listContainer.getListView().setOnItemLongClickListener(new ItemLongClickAction(AnalyticsAction.ROW_LONG_CLICK) {
			@Override
			protected boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull ActionCallback callback)
			{
				Object object = listContainer.getListView().getItemAtPosition(position);
				
				if (!(object instanceof UserInbox)) return false;
				
				UserInbox inbox = (UserInbox) object;
				if (inbox.last_message_time == -1) return false;
				
				showConversationOptions(callback, inbox);
				return true;
			}
		});
		
		fabButton.setOnClickListener(new ClickAction(AnalyticsAction.COMMUNITY_MESSAGES_NEW)
		{
			@Override public void onClickImpl(View v, @NonNull ActionCallback callback)
			{
				controller.getPageStack().pushPage(new NewMessagePage(controller.getPageStack()));
				callback.performDefault();
			}
		});
		UiUtils.tintFab(fabButton, AppBranding.getBrandingColor(controller.getActivity()), UiUtils.getColorRes(controller.getActivity(), R.color.white));
		
		page.addSessionManagerListener(new SessionListener() {
			@Override public void onSessionChanged() {
				refreshList();
			}
		});
		
		page.addModelListener(new EmptyPageListener() {
			@Override public void onPageOpened(BasePage openedPage) {
				handlePageChange(openedPage);
			}
			@Override public void onRequestFailed(NotificationData notificationData) {
				handleNotification(notificationData);
			}
		});
		
		adapter.refresh();
	}
	
	private void refreshRowForUser(final int userId) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ListAdapter adapter = listContainer.getListView().getAdapter();
				for (int i = 0; i < adapter.getCount(); i++) {
					Object inboxRow = adapter.getItem(i);
					if (inboxRow instanceof UserInbox) {
						UserInbox userInbox = (UserInbox) inboxRow;
						if (userInbox.other_user_id == userId) {
							InboxList.this.adapter.updateItemById(userInbox.id);
							return;
						}
					}
				}
			}
		});
	}
	
	@NonNull
	private PagingListAdapter<Object> createAdapter() {
		return new InboxListAdapter(this, controller.getActivity(), listContainer);
	}
	
	public void refreshList()
	{
		adapter.refresh();
	}
	
	
	private void showConversationOptions(@NonNull ActionCallback callback, @NonNull final UserInbox inbox) {
		ChoiceDialogBuilder choiceBuilder = new ChoiceDialogBuilder(controller.getActivity(),
				ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		choiceBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setLabelResId(R.string.delete_conversation)
				.setStyle(ChoiceItemStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
			@Override
			public void run() {
				DialogBuilder deleteDialogBuilder = new DialogBuilder(controller.getActivity())
						                                    .setTitleResId(R.string.delete_conversation)
						                                    .setMessageResId(R.string.delete_conversation_confirmation_message)
						                                    .setYesTextResId(R.string.yes)
						                                    .setNoTextResId(R.string.no)
						                                    .setYesAction(new Runnable() {
							                                    @Override
							                                    public void run() {
								                                    deleteConversation(inbox);
							                                    }
						                                    });
				UiUtils.showDialog(deleteDialogBuilder);
			}
		});
		
		UiUtils.showChoiceDialog(choiceBuilder);
		callback.performDefault();
	}
	
	private void handleNotification(NotificationData notificationData) {
		if (notificationData.type == -1) {
			// Refresh the sender's row unless their conversation is already on top
			BasePage topPage = host.getPagesContainer().getTopPage();
			if (notificationData.userId != null && (
					!(topPage instanceof UserProfilePage) ||
							((UserProfilePage) topPage).getUserId() != notificationData.userId
					)) {
				refreshRowForUser(notificationData.userId);
			}
		} else if (notificationData.type == 201) {
			adapter.refresh();
		}
	}
	
	private void deleteConversation(@NonNull final UserInbox inbox) {
		int otherUserId = inbox.other_user_id;
		controller.getApiManager().deleteChatMessageBulk(otherUserId, new DeleteRequestCallBack<UserChatMessage>() {
			@Override
			public void requestResult(boolean success) {
				if (success) {
					adapter.refresh();
				} else {
					UiUtils.showToastOnUi(controller.getActivity(), R.string.could_not_delete_chat_message);
				}
			}
		});
	}
	
	void openConversation(int userId) {
		CommunityPermissions.openUserProfile(host, userId, 1);
	}
	
	private void handlePageChange(BasePage openedPage) {
		if (!(openedPage instanceof UserProfilePage)) {
			return;
		}
		
		final int userId = ((UserProfilePage) openedPage).getUserId();
		controller.getApiManager().getUserChatMessages(userId, 1, 1, new GetRequestCallBack() {
			protected void handleLoaded(ResourcesListResource<UserChatMessage> result) {
				if (result != null) {
					refreshRowForUser(userId);
				}
			}

			@Override
			protected void requestResult(Object result) {
				handleLoaded((ResourcesListResource) result);
			}
		});
	}
	
	private static class InboxRowHolder {
		final WebRoundImageView avatar;
		final View avatarBadge;
		final TextView userName;
		final View messageContainer;
		final TextView lastMessageDate;
		final TextView lastMessage;
		final TextView unreadCounter;
		
		InboxRowHolder(View root) {
			avatar = root.findViewById(R.id.component_inbox_list_element_display_avatar_imageview);
			avatarBadge = root.findViewById(R.id.component_inbox_list_element_display_avatar_badge);
			userName = root.findViewById(R.id.component_inbox_list_element_display_user_name);
			messageContainer = root.findViewById(R.id.component_inbox_list_element_display_message_container);
			lastMessage = root.findViewById(R.id.component_inbox_list_element_display_last_message_textview);
			lastMessageDate = root.findViewById(R.id.component_inbox_list_element_display_last_message_date_textview);
			unreadCounter = root.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
		}
	}
}
