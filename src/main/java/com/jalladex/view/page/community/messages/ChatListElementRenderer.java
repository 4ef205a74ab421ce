/*
 * Renders one row of a chat message list. Each row view is inflated once, given a view holder in
 * its tag, and then re-bound for each message. getView either binds a placeholder row or wraps the
 * current and previous UserChatMessage in ChatMessageData and binds it on the left (other party)
 * or right (own) side. Binding also sets the timestamp and the sending or read status, and stores
 * the data in the content views' tags. A long-press handler reads those tags to offer copy and
 * delete; delete confirms first, then calls the API by server id or by reference-id lookup, and
 * refreshes the page on success.
 */
package com.jalladex.view.page.community.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.ChoiceDialogBuilder;
import com.jalladex.androidutils.UiUtils.ChoiceDialogStyle;
import com.jalladex.androidutils.UiUtils.ChoiceItemStyle;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.LongClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.page.chat.UserProfilePage;
import com.readyeducation.vistacollege.R;

/**
 * Holds no state of its own: everything a later callback needs lives in the row view, its tags or
 * the listener closures.
 */
public class ChatListElementRenderer
{
	/**
	 * Placeholder row: only the left container is shown, with the own-message background and the
	 * avatar from avatarUrl as given. The text, image, timestamp and status are all hidden. The
	 * rightBadgeVisible flag drives the left badge here.
	 */
	private static View bindBlankElement(MainViewController viewController, View view, ViewGroup parent, String avatarUrl, boolean rightBadgeVisible)
	{
		MainController controller = viewController.getController();
		
		// A recycled view must come from this class, because its tag is cast to
		// ChatElementViewHolder; a view inflated elsewhere would fail the cast.
		if (view == null) { 
			view = controller.getActivity().getLayoutInflater().inflate(R.layout.component_chat_list_element_display, parent, false);
			view.setTag(new ChatElementViewHolder(view));
		}
		ChatElementViewHolder viewHolder = (ChatElementViewHolder) view.getTag();

		// Every child's visibility is set explicitly because a recycled view still shows whatever
		// the last message bound to it.
		viewHolder.timestampView.setVisibility(View.GONE);
		
		viewHolder.leftContainer.setVisibility(View.VISIBLE);
		viewHolder.leftContainer.setBackgroundResource(R.drawable.bg_chat_message_element_me);
		viewHolder.leftAvatar.setVisibility(View.VISIBLE);
		viewHolder.leftAvatarBadge.setVisibility(rightBadgeVisible ? View.VISIBLE : View.GONE);
		viewHolder.rightContainer.setVisibility(View.GONE);
		viewHolder.rightTextView.setVisibility(View.GONE);
		viewHolder.rightAvatar.setVisibility(View.GONE);
		viewHolder.rightAvatarBadge.setVisibility(View.GONE);
		
		viewHolder.leftAvatar.setBitmapUrl(avatarUrl); 
		
		viewHolder.leftTextView.setVisibility(View.GONE);
		viewHolder.leftImageView.setVisibility(View.GONE);

		viewHolder.statusContainer.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * The caller chooses the side with sentFromMe and passes a null previous message for the first
	 * row, which forces the timestamp to show. The same sentFromMe is applied to previous because
	 * only its time is read.
	 */
	public static View getView(MainViewController mainViewController, BasePage page, int position, UserChatMessage current, @Nullable UserChatMessage previous,
			View view, ViewGroup parent, boolean sentFromMe, boolean drawEmptyElement, String avatarUrl, boolean rightBadgeVisible, boolean msgSending, String readMsgStatus)
	{
		if (drawEmptyElement) {
			return bindBlankElement(mainViewController, view, parent, avatarUrl, rightBadgeVisible);
		}else {
			ChatMessageData currentData = new ChatMessageData(current, sentFromMe, avatarUrl, rightBadgeVisible);
			ChatMessageData previousData = previous == null ? null : new ChatMessageData(previous, sentFromMe, avatarUrl, rightBadgeVisible);
			return bindChatElement(mainViewController, page, position, currentData, previousData, view, parent, msgSending, readMsgStatus);
		}
	}
	
	
	/**
	 * Binds a real message in four steps: timestamp, side and content, status, then the tags and
	 * long-press menus that depend on the data and position.
	 */
	private static View bindChatElement(MainViewController viewController, BasePage page, int position, ChatMessageData data, @Nullable ChatMessageData prevData,
			View view, ViewGroup parent, boolean msgSending, String readMsgStatus)
	{
		MainController controller = viewController.getController();
		
		if (view == null) { 
			view = controller.getActivity().getLayoutInflater().inflate(R.layout.component_chat_list_element_display, parent, false);
			view.setTag(new ChatElementViewHolder(view));
		}
		ChatElementViewHolder viewHolder = (ChatElementViewHolder) view.getTag();
		
		
		// The comparison uses formatted strings, not raw seconds. If the previous and current
		// messages both format to the same text, only the earlier row shows it; a null prevData
		// always shows the label.
		boolean timestampVisible;
		String currentTimeString = formatTimestamp(controller.getActivity(), data.time);
		if (prevData != null) {
			String prevTimeString = formatTimestamp(controller.getActivity(), prevData.time);
			timestampVisible = !prevTimeString.equals(currentTimeString);
		}else {
			timestampVisible = true;
		}
		if (timestampVisible) {
			viewHolder.timestampView.setVisibility(View.VISIBLE);
			viewHolder.timestampView.setText(currentTimeString);
		}else {
			viewHolder.timestampView.setVisibility(View.GONE);
		}
		
		// Right-side fields are filled only for own messages, so both being null selects the left
		// layout. An own message with null text and a blank image URL would also land here, with
		// null left text.
		if (data.rightText == null && data.rightImageUrl == null) { 
			viewHolder.leftContainer.setVisibility(View.VISIBLE);
			viewHolder.leftContainer.setBackgroundResource(R.drawable.bg_chat_message_element_not_me);
			viewHolder.leftAvatar.setVisibility(View.VISIBLE);
			viewHolder.leftAvatarBadge.setVisibility(data.leftBadgeVisible ? View.VISIBLE : View.GONE);
			viewHolder.rightContainer.setVisibility(View.GONE);
			
			viewHolder.rightTextView.setVisibility(View.GONE);
			viewHolder.rightAvatar.setVisibility(View.GONE);
			viewHolder.rightAvatarBadge.setVisibility(View.GONE);
			
			// leftAvatarUrl has already had blank values turned into null, so an empty URL also
			// falls back to the default drawable.
			if (data.leftAvatarUrl == null) {
				viewHolder.leftAvatar.setImageResource(R.drawable.ic_profile_default);
			}else {
				viewHolder.leftAvatar.setBitmapUrl(data.leftAvatarUrl);
			}
			
			// When a message has both an image and text, the image wins and the text is not shown.
			if (data.leftImageUrl == null) { 
				viewHolder.leftTextView.setVisibility(View.VISIBLE);
				viewHolder.leftImageView.setVisibility(View.GONE);
				
				setFormattedText(viewHolder.leftTextView, data.leftText);
				viewHolder.leftTextView.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.default_text_color));
			}else {
				viewHolder.leftTextView.setVisibility(View.GONE);
				viewHolder.leftImageView.setVisibility(View.VISIBLE);
				
				viewHolder.leftImageView.setBitmapUrl(data.leftImageUrl);
				// The listener opens the full-size image and hands messageId, which may be null,
				// to the action callback.
				viewHolder.leftImageView.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View widget, @NonNull ActionCallback callback) {
						page.openPage(new FullImagePage(viewController, data.leftImageUrl));
						callback.performWithExtra(data.messageId); 
					}
				});
			}
		}else {
			// Own message: the whole left side is hidden and the right container, avatar and badge
			// are shown.
			viewHolder.leftContainer.setVisibility(View.GONE);
			viewHolder.leftAvatar.setVisibility(View.GONE);
			viewHolder.leftAvatarBadge.setVisibility(View.GONE);
			viewHolder.leftTextView.setVisibility(View.GONE);
			
			viewHolder.rightContainer.setVisibility(View.VISIBLE);
			viewHolder.rightAvatar.setVisibility(View.VISIBLE);
			viewHolder.rightAvatarBadge.setVisibility(data.rightBadgeVisible ? View.VISIBLE : View.GONE);
		
			if (data.rightImageUrl == null) { 
				viewHolder.rightTextView.setVisibility(View.VISIBLE);
				viewHolder.rightImageView.setVisibility(View.GONE);
				
				setFormattedText(viewHolder.rightTextView, data.rightText);
				viewHolder.rightAvatar.setBitmapUrl(data.rightAvatarUrl);
				
			}else {
				viewHolder.rightTextView.setVisibility(View.GONE);
				viewHolder.rightImageView.setVisibility(View.VISIBLE);
				
				viewHolder.rightImageView.setBitmapUrl(data.rightImageUrl);
				viewHolder.rightImageView.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View widget, @NonNull ActionCallback callback) {
						page.openPage(new FullImagePage(viewController, data.rightImageUrl));
						callback.performWithExtra(data.messageId); 
					}
				});
			}
		}
	

		// While sending, a progress bar replaces the check mark. The status text is INVISIBLE
		// rather than GONE, so it keeps its space. A null readMsgStatus hides the whole status
		// area.
		if (msgSending) {
			viewHolder.statusContainer.setVisibility(View.VISIBLE);
			viewHolder.sendProgressBar.setVisibility(View.VISIBLE);
			viewHolder.readStatusCheck.setVisibility(View.GONE);
			viewHolder.readStatusText.setVisibility(View.INVISIBLE);
		}else {

			if (readMsgStatus == null) {
				viewHolder.statusContainer.setVisibility(View.GONE);
				viewHolder.readStatusCheck.setVisibility(View.GONE);
			}else {
				viewHolder.statusContainer.setVisibility(View.VISIBLE);
				viewHolder.sendProgressBar.setVisibility(View.GONE);
				viewHolder.readStatusText.setVisibility(View.VISIBLE);
				viewHolder.readStatusText.setText(readMsgStatus);
				viewHolder.readStatusCheck.setVisibility(View.VISIBLE);
			}
		}
		
		

		

		// The data is stored in the tags so the long-press handler can read it when pressed; the
		// position, in contrast, is captured when the listener is attached below.
		viewHolder.leftTextView.setTag(data);
		viewHolder.leftImageView.setTag(data);
		viewHolder.rightTextView.setTag(data);
		viewHolder.rightImageView.setTag(data);
		attachLongClickMenu(controller, page, viewHolder.leftTextView, position);
		attachLongClickMenu(controller, page, viewHolder.leftImageView, position);
		attachLongClickMenu(controller, page, viewHolder.rightTextView, position);
		attachLongClickMenu(controller, page, viewHolder.rightImageView, position);
		
		return view;
	}

	
	/**
	 * The message time is read as epoch seconds before formatting.
	 */
	private static String formatTimestamp(@NonNull Context activity, long timestamp) {
		return RETimeFormatter.pastMessageTimeToString(activity, RETimeFormatter.Moment.fromEpochSeconds(timestamp));
	}
	
	/**
	 * EmojiParser.parseToUnicode turns emoji aliases in the message into Unicode characters before
	 * display.
	 */
	private static void setFormattedText(TextView textView, String str) {
		textView.setText(com.vdurmont.emoji.EmojiParser.parseToUnicode(str));
	}
	
	/**
	 * Caches the child lookups of the chat row layout. The casts assume each id has the view type
	 * named here.
	 */
	static final class ChatElementViewHolder
	{
		final TextView timestampView;
		final View leftContainer;
		final WebRoundImageView leftAvatar;
		final View leftAvatarBadge;
		final TextView leftTextView;
		final WebImageView leftImageView;
		final View rightContainer;
		final TextView rightTextView;
		final WebImageView rightImageView;
		final WebRoundImageView rightAvatar;
		final View rightAvatarBadge;
		final View statusContainer;
		final TextView readStatusText;
		final View readStatusCheck;
		final View sendProgressBar;
		
		ChatElementViewHolder(View view) {
			this.timestampView = (TextView) view.findViewById(R.id.component_chat_list_element_timestamp_textview);
			this.leftContainer = view.findViewById(R.id.component_chat_list_element_left_container);
			this.leftAvatar = (WebRoundImageView) view.findViewById(R.id.component_chat_list_element_left_avatar_imageview);
			this.leftAvatarBadge = view.findViewById(R.id.component_chat_list_element_left_avatar_badge_view);
			this.leftTextView = (TextView) view.findViewById(R.id.component_chat_list_element_left_textview);
			this.leftImageView = (WebImageView) view.findViewById(R.id.component_chat_list_element_left_imageView);
			this.rightContainer = view.findViewById(R.id.component_chat_list_element_right_container);
			this.rightTextView = (TextView) view.findViewById(R.id.component_chat_list_element_right_textview);
			this.rightImageView = (WebImageView) view.findViewById(R.id.component_chat_list_element_right_imageView);
			this.rightAvatar = (WebRoundImageView) view.findViewById(R.id.component_chat_list_element_right_avatar_imageview);
			this.rightAvatarBadge = view.findViewById(R.id.component_chat_list_element_right_avatar_badge_view);
			this.statusContainer = view.findViewById(R.id.component_chat_list_element_message_status_container);
			this.readStatusText = (TextView) view.findViewById(R.id.component_chat_list_element_read_message_status);
			this.readStatusCheck =  view.findViewById(R.id.component_chat_list_element_read_message_status_check);
			this.sendProgressBar = view.findViewById(R.id.component_chat_list_element_send_message_progressbar);
		}
	}
	
	/**
	 * Replaces the long-press listener on each bind, so a recycled view never keeps the menu of an
	 * earlier message.
	 */
	private static void attachLongClickMenu(MainController controller, BasePage page, View targetView, int position) {
		targetView.setOnLongClickListener(new LongClickAction(AnalyticsAction.ROW_LONG_CLICK) {
			@Override
			public boolean onLongClickImpl(View widget, ActionCallback callback) {
	
				// Returning false when the tag is not ChatMessageData leaves the long press
				// unconsumed.
				Object tag = targetView.getTag();
				if (!(tag instanceof ChatMessageData)) {
					return false;
				}else {
					ChatMessageData data = (ChatMessageData) tag;
					// Copy is offered only for text views, and it copies the displayed text, after
					// emoji conversion. Image views get no copy item.
					String copyableText = targetView instanceof TextView ? ((TextView) targetView).getText().toString() : null;
						
					
					ChoiceDialogBuilder builder = new ChoiceDialogBuilder(controller.getActivity(), ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);

					if (!CommonUtils.isEmpty(copyableText)) {
						final String textToCopy = copyableText;
						builder.addItem(AnalyticsAction.COPY_TO_CLIPBOARD).setLabelResId(R.string.copy_to_clipboard).setAction(new Runnable() {
							@Override
							public void run() {
								UiUtils.copyToClipboard(controller.getActivity(), textToCopy);
							}
						});
					}

					if (data.isDeletable()) {
						builder.addItem(AnalyticsAction.DELETE_CHAT_MESSAGE).setLabelResId(R.string.delete_chat_message)
						.setStyle(ChoiceItemStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
							@Override
							public void run() {
								// Deletion goes through a yes/no confirmation; only "yes" calls
								// deleteMessage with the captured position and data.
								UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.delete_chat_message).setMessageResId(R.string.delete_chat_message_confirmation)
										.setYesTextResId(R.string.yes).setNoTextResId(R.string.no).setYesAction(new Runnable() {
									@Override
									public void run() {
										deleteMessage(controller, page, position, data);
									}
								}));
							}
						});
					}
					
					UiUtils.showChoiceDialog(builder);
					// The dialog is shown and the default action callback runs before returning
					// true, which consumes the press.
					callback.performDefault();
					return true;
				}
			}
		});
	}

	/**
	 * All outcomes report through one callback: success refreshes the page, and a false result
	 * shows a toast.
	 */
	private static void deleteMessage(MainController controller, BasePage page, int position, ChatMessageData data) {

		DeleteRequestCallBack<UserChatMessage> callback = new DeleteRequestCallBack<UserChatMessage>() {
			@Override
			public void requestResult(boolean success) {
				if (success) {
					page.refreshUI();
				}else {
					UiUtils.showToast(controller.getActivity(), R.string.could_not_delete_chat_message);
				}
			}
		};
		
		// A user id comes only from a UserProfilePage. Without it, the callback is completed with
		// a result carrying status 0 and no data, and no request is sent, even when the message id
		// is known.
		Integer userId = null;
		if (page instanceof UserProfilePage) {
			userId = ((UserProfilePage) page).getUserId();
		}
		if (userId == null) {
			callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));
			return;
		}
		
		// The server id is preferred and the reference id is the fallback. If both are null,
		// nothing is sent and the callback is never completed; isDeletable keeps the menu off this
		// path.
		if (data.messageId != null) {
			controller.getApiManager().deleteChatMessage(data.messageId.intValue(), callback);
		}else if (data.messageRefId != null) {
			// No server id known yet: find the message by its reference id among the messages around this position
			controller.getApiManager().getUserChatMessages(userId, Math.max(1, position + 1 - 10), position + 1 + 10, new GetRequestCallBack() {
				// The window runs from max(1, position + 1 - 10) to position + 1 + 10: position 3
				// asks for 1 to 14, and position 50 for 41 to 61. A null list completes the
				// callback as a failure. Otherwise only the first message whose message_ref_id
				// matches is deleted; with no match, the callback is never completed.
				protected void handleResult(@Nullable ResourcesListResource<UserChatMessage> res, int responseCode, String errorMessage) {
					if (res == null) {
						callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));
						
					}else {
						for (UserChatMessage msg : res.resourcesList) {
							if (CommonUtils.equalsNullSafe(msg.message_ref_id, data.messageRefId)) {
								controller.getApiManager().deleteChatMessage(msg.id, callback);
								break;
							}
						}
					}
				}

				@Override
				protected void requestResult(@Nullable Object result, int responseCode, String errorMessage) {
					// The raw result is cast to ResourcesListResource and passed on; a result of
					// any other type would fail the cast.
					handleResult((ResourcesListResource) result, responseCode, errorMessage);
				}
			});
		}
	}

	/**
	 * Immutable snapshot of one message, split by side: the constructor below fills only the left
	 * fields or only the right fields.
	 */
	private static final class ChatMessageData
	{
		final @Nullable Integer messageId;
		final @Nullable String messageRefId;
		final long time;
		final String leftAvatarUrl;
		final boolean leftBadgeVisible;
		final String leftText;
		final String leftImageUrl;
		final String rightText;
		final String rightImageUrl;
		final String rightAvatarUrl;
		final boolean rightBadgeVisible;
	
		private ChatMessageData(int messageId, @Nullable String messageRefId, long time,
				String leftAvatarUrl, boolean leftBadgeVisible, String leftText, String leftImageUrl,
				String rightText, String rightImageUrl, String rightAvatarUrl, boolean rightBadgeVisible) {
			// A server id of 0 means none is known yet and is stored as null, so a message with id
			// 0 and ref "abc" is found by reference id.
			this.messageId = messageId == 0 ? null : messageId;
			this.messageRefId = messageRefId;
			this.time = time;
			// Blank URLs become null, so the binding's null checks treat an empty string as no
			// image or avatar.
			this.leftAvatarUrl = nullIfBlank(leftAvatarUrl);
			this.leftBadgeVisible = leftBadgeVisible;
			this.leftText = leftText;
			this.leftImageUrl = nullIfBlank(leftImageUrl);
			this.rightText = rightText;
			this.rightImageUrl = nullIfBlank(rightImageUrl);
			this.rightAvatarUrl = nullIfBlank(rightAvatarUrl);
			this.rightBadgeVisible = rightBadgeVisible;
		}
		
		
		/**
		 * For sentFromMe true, the message text, image, avatar and badge go to the right fields
		 * and the left ones are null or false; for false it is the reverse. Either way, the badge
		 * flag passed in sets the badge on the chosen side.
		 */
		ChatMessageData(@NonNull UserChatMessage message, boolean sentFromMe, String avatarUrl, boolean rightBadgeVisible) {
			this(message.id, message.message_ref_id, message.time, sentFromMe ? null : avatarUrl, !sentFromMe && rightBadgeVisible,  
					sentFromMe ? null : message.message, sentFromMe ? null : message.image_url, 
							sentFromMe ? message.message : null, sentFromMe ? message.image_url : null, sentFromMe ?  avatarUrl : null, sentFromMe && rightBadgeVisible);
		}
		
		
		/**
		 * Anything CommonUtils.isEmpty reports as empty becomes null; other values are kept
		 * unchanged.
		 */
		private static String nullIfBlank(String url) {
			return CommonUtils.isEmpty(url) ? null : url;
		}
		
		/**
		 * True when either id is known, matching the two lookup paths in deleteMessage.
		 */
		boolean isDeletable() {
			return messageId != null || messageRefId != null;
		}
	}
}
