/*
 * Runs a one-to-one chat screen. The constructor wires the compose bar, the paged message list and
 * the page's notification handling, then listens to messaging events from the data manager:
 * delivered, read, new content, typing started or paused, blocked, and active changes. These
 * events update the list and a shared status line. Outgoing text and uploaded images both go
 * through sendMessage, which prepends the message to the adapter and puts it in pendingMessages
 * when the send reports failure. That queue is resent after the adapter reloads. kill detaches the
 * two listeners the constructor registers.
 */
package com.jalladex.view.page.chat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ReversedListAdapter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.LayoutChangeListener;
import com.jalladex.androidutils.view.uicomponents.ResizeListenableFrameLayout;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.messaging.MessageListener;
import com.jalladex.controller.messaging.MessageListenerAdapter;
import com.jalladex.controller.messaging.model.Message2;
import com.jalladex.controller.messaging.model.BlockedMessage;
import com.jalladex.controller.messaging.model.ComposingMessage;
import com.jalladex.controller.messaging.model.ContentMessage;
import com.jalladex.controller.messaging.model.PausedMessage;
import com.jalladex.controller.messaging.model.ReadMessage;
import com.jalladex.controller.messaging.model.ReceivedMessage;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.Killable;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class ChatComponent implements Killable {

	/**
	 * Sentinel row shown while the other user is typing. buildRow recognises it only by comparing
	 * ids, so any message whose id is -1 is drawn as this placeholder; it is added and removed as
	 * this one shared instance.
	 */
	static final @NonNull UserChatMessage PLACEHOLDER_MESSAGE = new UserChatMessage(-1, null, 0, 0, null, 0, false, null, true);
	
	/**
	 * Package-visible so ChatMessageListAdapter and ChatReadStatusCallback can reach the
	 * controller, navigator and page when loading pages and drawing rows.
	 */
	final @NonNull MainController controller;
	final @NonNull MainViewController navigator;
	final @NonNull BasePage page;
	
	private final @NonNull AppConfiguration appConfiguration;
	
	/**
	 * An empty jid on currentUser disables chatting (see isChatDisabled); otherUser.jid is the
	 * prefix that incoming events are matched against.
	 */
	final @NonNull User currentUser;
	final @NonNull User otherUser;
	
	private final ListView chatList;
	private final EditText inputField;
	private final PagingListAdapter<UserChatMessage> adapter;
	
	/**
	 * Messages whose send reported failure. They are copied, cleared and resent under this list's
	 * own lock once an adapter reload completes.
	 */
	private final List<UserChatMessage> pendingMessages = new ArrayList<>();
	
	private final MessageListener controllerListener;
	private final ActivityListener mainActivityListener;
		
	/**
	 * True from a composing event until a paused event. While it is set, every newly prepended
	 * message also re-places the typing placeholder.
	 */
	private boolean scrollPending = false;
	/**
	 * True from the start of sendMessage until a non-false send result or a null reference id; the
	 * adapter uses it to mark the newest row as in progress.
	 */
	boolean sending = false;
	
	/**
	 * Set by delivered and read events and by the first page load, and cleared on each send. The
	 * adapter shows it only under the newest row, and only when that row is the current user's.
	 */
	String statusText = null;
	final View emptyMessageView;
	
	ChatComponent(@NonNull MainController controller, @NonNull MainViewController navigator, @NonNull BasePage page, @NonNull AppConfiguration appConfiguration, 
			@NonNull User currentUser, @NonNull User otherUser, View containerView, final @Nullable Bitmap pendingImage) {
		this.controller = controller;
		this.navigator = navigator;
		this.page = page;
		this.appConfiguration = appConfiguration;
		
		this.currentUser = currentUser;
		this.otherUser = otherUser;
		
		/* UI */
		
		final View waitView = containerView.findViewById(R.id.page_wait_component);
		
		chatList = (ListView) containerView.findViewById(R.id.page_component_chat_list);
		// Dividers are removed both ways, by clearing the drawable and by setting the height to
		// zero.
		chatList.setDivider(null);
		chatList.setDividerHeight(0);
		
		if (isChatDisabled()) { // hiding image / text inputs if chatting is not allowed
			View sendToolbar = containerView.findViewById(R.id.page_component_chat_bottom_compose_banner_container);
			if (sendToolbar != null)
				sendToolbar.setVisibility(View.GONE);
			
			// The explanatory footer is added before setAdapter is called below; older ListView
			// versions require that order for footers.
			chatList.addFooterView(UIBlocksContainer.createUIBlock(controller.getActivity(), 
					new UIBBaseRowItem.Params(controller.getActivity())
					.setDescriptionMaxLines(Integer.MAX_VALUE)
					.setDescription(R.string.error_message_not_allowed_user_has_muted)
					.setDescriptionTextSizeSP(12f)).getInflatedView());
		}
		
		emptyMessageView = containerView.findViewById(R.id.page_component_chat_empty_message_content);
		
		/* Chat input */
		
		View sendImageButton = containerView.findViewById(R.id.page_component_chat_send_image_button);
		sendImageButton.setOnClickListener(new ClickAction(AnalyticsAction.CHAT_PICTURE_SEND) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				// Only opens the picker; nothing in this handler sends an image.
				ChatComponent.this.controller.showPhotoPicker(3);
				actionCallback.performDefault();
			}
		});
		
		
		final View sendTextButton = containerView.findViewById(R.id.page_component_chat_send_text_button);
		// Starts disabled, so an empty field cannot be sent; the text watcher enables the button
		// once the field holds any text.
		sendTextButton.setEnabled(false);
		sendTextButton.setOnClickListener(new ClickAction(AnalyticsAction.CHAT_MESSAGE_SEND) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				sendTextMessage();
				actionCallback.performDefault();
			}
		});
		inputField = (EditText) containerView.findViewById(R.id.page_component_chat_input_textview);
		
		// The filter caps typed and pasted input at chat_char_limit, and sendTextMessage checks
		// the same limit again before sending.
		InputFilter[] inputFilters = {new InputFilter.LengthFilter(appConfiguration.chat_char_limit)};
		inputField.setFilters(inputFilters);
		
		inputField.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including the field being cleared by sendTextMessage, so a
				// composing state is sent to the other user on each such edit.
				sendTextButton.setEnabled(!"".equals(inputField.getText().toString()));
				ChatComponent.this.controller.getDataManager().sendComposingState(ChatComponent.this.otherUser);
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		// The paging adapter keeps the newest message at index 0, where prependItem adds. The
		// ListView sees it through ReversedListAdapter and stacks from the bottom, so new messages
		// appear next to the compose bar.
		adapter = new ChatMessageListAdapter(this, controller.getActivity(), chatList, waitView);
		
		chatList.setStackFromBottom(true);
		chatList.setAdapter(new ReversedListAdapter(adapter));
		
		((ResizeListenableFrameLayout) containerView.findViewById(R.id.page_component_chat_list_container)).setOnResizeListener(new LayoutChangeListener() {
			@Override
			public void onLayoutChanged(int left, int top, int right, int bottom) {
				// Only reacts when the container has positive height, for example after the
				// keyboard resizes it; the list then keeps the last row in view if it was already
				// there.
				if (bottom > top) {
					ChatComponent.this.scrollToBottomIfAtEnd();

				}
			}
		});
		
		/* Matching chat notifications from the other user while this page is on top */
		this.page.addModelListener(new EmptyPageListener() {

			@Override
			public boolean onNotificationHandled(NotificationData notificationData) {
				// Claims a notification only when all three hold: its type is -1, this page is on
				// top, and its userId equals otherUser.id. Integer.equals returns false for a null
				// userId.
				if (notificationData.type == -1
						&& ChatComponent.this.navigator.getPagesContainer().getTopPage() == ChatComponent.this.page)
					return Integer.valueOf(ChatComponent.this.otherUser.id).equals(notificationData.userId);
				else
					return false;
			}
		});
		
		
		/* Listening to received/read/content changes */
		
		controllerListener = new MessageListenerAdapter() {
			@Override
			public void onBlocked(final BlockedMessage blocked) {
				ChatComponent.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The reload, the resend of queued messages and the read receipt happen
						// only when the blocked event carries a uniqueId; the toast is shown in
						// every case.
						if (blocked != null && blocked.uniqueId != null) {
							// Deferred to the reload's completion callback so the resent messages
							// are prepended onto the freshly loaded list.
							Runnable completedCallback = new Runnable() {
								@Override
								public void run() {
									synchronized (pendingMessages) {
										// The queue is copied and cleared before resending,
										// because sendMessage can add a message back when it fails
										// again. Iterating the live list would then modify it
										// mid-loop.
										List<UserChatMessage> pending = new ArrayList<>(pendingMessages);
										
										pendingMessages.clear();
										
										for (UserChatMessage m : pending) {
											sendMessage(m);
										}
									}
								}
							};
							
							adapter.reload(completedCallback);
							ChatComponent.this.controller.getDataManager().sendReadReceipt("", ChatComponent.this.otherUser);
						}
						
						UiUtils.showToastOnUi(ChatComponent.this.controller.getActivity(), R.string.chat_message_blocked_toast_message);
					}
				});
			}
			
			@Override
			public void onReceived(final ReceivedMessage received) {
				// Events from other conversations are dropped on the calling thread, before any UI
				// work is posted.
				if (!isForThisChat(received))
					return;

				ChatComponent.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The delivery timestamp is in epoch seconds and is formatted as a
						// past-time phrase inside the sent-at string.
						statusText = ChatComponent.this.controller.getActivity().getString(R.string.sent_at_time, RETimeFormatter.pastMessageTimeToString(
								ChatComponent.this.controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds(received.timestamp)));
						refreshAdapter();
						
						scrollToBottomIfAtEnd();
					}
				});
			}
			
			@Override
			public void onRead(ReadMessage read) {
				if (!isForThisChat(read))
					return;

				// A read event replaces any sent-at text with the read label.
				statusText = ChatComponent.this.controller.getActivity().getText(R.string.chat_message_status_read).toString();
				refreshAdapter();

				scrollToBottomIfAtEnd();
			}

			@Override
			public void onContent(@Nullable final ContentMessage content) {
				if (content == null)
					return;

				if (!isForThisChat(content))
					return;

				// The incoming message gets id 0 (never -1, so it is not taken for the
				// placeholder) and the local clock in seconds as its time. It is flagged as
				// carrying an image when content.image is non-null.
				final UserChatMessage message = new UserChatMessage(0, content.messageId, ChatComponent.this.otherUser.id, ChatComponent.this.currentUser.id,
						content.body, System.currentTimeMillis() / 1000L, content.image != null, content.image, true);
				
				// A read receipt goes out immediately only while the activity is in the
				// foreground; otherwise onForegroundChanged sends one on return.
				if (ChatComponent.this.controller.getActivity().isInForeground()) {
					ChatComponent.this.controller.getDataManager().sendReadReceipt(content.messageId, ChatComponent.this.otherUser);
				}
				
				ChatComponent.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.prependItem(message);
						// Only messages with text are announced, so image-only messages produce no
						// accessibility announcement.
						if (!CommonUtils.isEmpty(message.message)) {
							AccessibilityUtils.announceForAccessibility(ChatComponent.this.controller.getActivity(),
									ChatComponent.this.controller.getActivity().getString(R.string.accessibility_received_new_chat_message_x, message.message));
						}
	
						// Keeps the typing placeholder positioned relative to the message just
						// added.
						if (scrollPending)
							refreshPlaceholder();
					}
				});
			}

			@Override
			public void onComposing(ComposingMessage composing) {
				if (!isForThisChat(composing))
					return;

				ChatComponent.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is set before the placeholder is placed, so messages arriving
						// while the other user types also reposition it.
						scrollPending = true;
						
						refreshPlaceholder();
			
						ChatComponent.this.page.getView().requestLayout();
						
						// The list only follows the placeholder down when the last row was already
						// visible. The selection is posted so it applies after the requested
						// layout.
						if (chatList.getLastVisiblePosition() == chatList.getCount() - 1) {
							chatList.post(new Runnable() {
								@Override
								public void run() {
									chatList.setSelection(chatList.getLastVisiblePosition());
								}
							});
						}
					}
				});
			}

			@Override
			public void onPaused(PausedMessage paused) {
				if (!isForThisChat(paused))
					return;
				
				ChatComponent.this.controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clears the flag first, so later messages stop re-placing the
						// placeholder, then removes the placeholder row.
						scrollPending = false;
						adapter.remove(PLACEHOLDER_MESSAGE);
		
						ChatComponent.this.page.getView().requestLayout();
					}
				});
			}
			
			@Override
			public void onActiveChanged(boolean isActive) {
				// Becoming active reloads the list, resends queued messages after the reload and
				// sends a read receipt; becoming inactive does nothing.
				if (isActive) {
					Runnable completedCallback = new Runnable() {
						@Override
						public void run() {
							synchronized (pendingMessages) {
								List<UserChatMessage> pending = new ArrayList<>(pendingMessages);
								
								pendingMessages.clear();
								
								for (UserChatMessage m : pending) {
									sendMessage(m);
								}
							}
						}
					};
					
					adapter.reload(completedCallback);
					ChatComponent.this.controller.getDataManager().sendReadReceipt("", ChatComponent.this.otherUser);
				}
			}
		};
		
		// Registered for the component's lifetime; kill removes it.
		controller.getDataManager().addMessageListener(controllerListener);
		
		mainActivityListener = new EmptyActivityListener() {
			@Override
			public void onForegroundChanged(boolean isAppInForeground) {
				// Returning to the foreground sends a read receipt for this conversation.
				if (isAppInForeground) {
					ChatComponent.this.controller.getDataManager().sendReadReceipt("", ChatComponent.this.otherUser);
				}
			}
		};
		controller.getActivity().addListener(mainActivityListener);
		
		// The initial image is sent only after both listeners are registered, so events about it
		// reach this component.
		if (pendingImage != null)
			sendImage(pendingImage);
	}
	
	/**
	 * Sends the message to the other chat user and adds it to the list.
	 * If sending fails, the message is queued to be sent again later.
	 */
	private void sendMessage(UserChatMessage message) {
		// Setting sending and clearing statusText makes the newest row show as in progress without
		// a stale status.
		sending = true;
		statusText = null;
		// The reference id is returned synchronously, while the callback's result can arrive
		// later.
		final String refId = controller.getDataManager().sendChatMessage(message.message, message.image_url, otherUser, new ResultCallback() {
			public void onSendResult(@Nullable Boolean result) {
				// Only an explicit FALSE queues the message for resending. A null or TRUE result
				// counts as sent: sending is cleared and the rows are redrawn.
				if (Boolean.FALSE.equals(result)) {
					pendingMessages.add(message);
				} else {
					sending = false;
					refreshAdapter();
				}
			};
			
			@Override
			public void result(@Nullable Object result) {
				onSendResult((Boolean) result);
			}
		});
		
		// With no reference id the message is neither shown nor queued, and sending is reset.
		if (refId == null) {
			sending = false;
			return;
		}

		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.prependItem(message);

				if (scrollPending)
					refreshPlaceholder();
			}
		});

		// Stores the reference id on the same object that is handed to the adapter.
		message.message_ref_id = refId;
	}
	
	private boolean isForThisChat(Message2 msg) {
		// A null event or sender never matches. Otherwise the sender must begin with
		// otherUser.jid, so a sender value made of the jid plus any suffix still matches.
		if (msg == null || msg.from == null)
			return false;
		
		String currentJid = otherUser.jid;
		return msg.from.startsWith(currentJid);
	}
	
	final boolean isChatDisabled() {
		// Chat is disabled when CommonUtils.isEmpty reports the current user's jid empty; the
		// constructor hides the compose bar in that case.
		return CommonUtils.isEmpty(currentUser.jid);
	}
	
	private void sendTextMessage() {
		final String text = inputField.getText().toString();
		
		// Empty input is ignored silently. Input longer than the limit shows a dialog and keeps
		// the text in the field; for example, with a limit of 500, 501 characters are refused.
		if (CommonUtils.isEmpty(text))
			return;
		
		if (text.length() > appConfiguration.chat_char_limit) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.cannot_send_chat_message_too_long));
			return;
		}
		
		// The field is cleared only once the text has passed both checks.
		inputField.setText("");
		
		final UserChatMessage pendingMessage = new UserChatMessage(
				0, null, currentUser.id, otherUser.id, text, System.currentTimeMillis() / 1000L, false, null, false);
		
		// A Handler created on this thread posts the send, so it runs after the current click
		// handling finishes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				sendMessage(pendingMessage);
			}
		});
	}
	
	private void refreshAdapter() {
		// Posting to the UI thread lets callers on any thread refresh the rows.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * The placeholder is removed and then added again at one end. If the last row is visible (for
	 * example, last visible position 9 of count 10), it is prepended so it sits beside the newest
	 * message; otherwise insertAtTop adds it at the other end.
	 */
	private void refreshPlaceholder() {
		adapter.remove(PLACEHOLDER_MESSAGE);
		
		if (chatList.getLastVisiblePosition() == chatList.getAdapter().getCount() - 1)
			adapter.prependItem(PLACEHOLDER_MESSAGE);
		else
			adapter.insertAtTop(PLACEHOLDER_MESSAGE);
	}
	
	private void scrollToBottomIfAtEnd() {
		// Scrolls only when the last row is already visible, so a user reading older messages is
		// not pulled down. The selection is posted to run after pending layout.
		if (chatList.getLastVisiblePosition() == chatList.getAdapter().getCount() - 1) {
			chatList.post(new Runnable() {
				@Override
				public void run() {
					chatList.setSelection(chatList.getAdapter().getCount() - 1);
				}
			});
		}
	}
	
	/**
	 * Updates the header avatar and badge from otherUser, refreshes the rows and sends a read
	 * receipt.
	 */
	void refreshHeader() {
		page.setHeaderAvatarButtonImage(otherUser.avatar_thumb_url);
		page.setHeaderAvatarButtonBadgeVisible(otherUser.hasCCUserBadge());
		
		adapter.refresh();
		controller.getDataManager().sendReadReceipt("", otherUser);
	}
	
	void sendImage(Bitmap bitmap) {
		// A null bitmap is ignored. After upload, a null result drops the image with no message.
		// Otherwise an image message with empty text and the uploaded URL goes through
		// sendMessage.
		if (bitmap == null)
			return;
		
		controller.getApiManager().uploadImage(2, bitmap, 1, new PostRequestCallBack() {
			
			public void onUploadResult(UploadedImage result, int responseCode, String errorMessage) {
				if (result == null)
					return;
				
				UserChatMessage pendingMessage = new UserChatMessage(
						0, null, currentUser.id, otherUser.id, "", System.currentTimeMillis() / 1000L, true, result.image_url, false);
				
				sendMessage(pendingMessage);
			}

			@Override
			public void requestResult(Object result, int responseCode, String sMsg) {
				onUploadResult((UploadedImage) result, responseCode, sMsg);
			}
		});
	}

	@Override
	public void kill() {
		// Both listeners hold references to this component; removing them stops events from
		// reaching it once the page is gone.
		controller.getDataManager().removeMessageListener(controllerListener);
		controller.getActivity().removeListener(mainActivityListener);
	}
	
}
