/*
 * Binds one UserNotification to a notification row: an avatar from the first image, an unread dot,
 * a styled message, and a bottom line with a category icon, an urgency prefix and a relative time.
 * Read state comes from read_at_epoch. Type 301 with extra_obj_id 0 or 1 is the emergency or
 * urgent case, which changes the prefix, icon variant, highlight colour and bottom typeface.
 * Message styling has two paths: type 301 bolds the first line, while other types substitute
 * display_text_data placeholders and highlight the inserted values. The text and icon helpers are
 * public and static, so other code can build the same text or icon without the view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

import java.util.Map;
import java.util.Set;

public class UIBUserNotification extends AbstractUIB<UIBUserNotification.Params> {
	
	/**
	 * Builder inputs, both of which may be null. A null notification renders an empty row styled
	 * as read.
	 */
	public static class Params extends AbstractUIBParams<UIBUserNotification> {
		@Nullable
		private UserNotification userNotification;
		@Nullable
		private Map<Integer, UserNotificationCategory> notificationCategoriesMap;
		
		public Params(@NonNull Context _context) {
			super(_context);
		}
		
		public Params setUserNotification(@Nullable UserNotification _userNotification) {
			userNotification = _userNotification;
			return this;
		}
		
		public Params setNotificationCategoriesMap(@Nullable Map<Integer, UserNotificationCategory> _notificationCategoriesMap) {
			notificationCategoriesMap = _notificationCategoriesMap;
			return this;
		}
	}
	
	private AbstractWebImageView avatarImageView;
	private View unreadDotView;
	private TextView messageTextView;
	
	private ViewWithFlatScaledBackground bottomIconView;
	private TextView bottomTextView;
	
	public UIBUserNotification(@NonNull Context _context) throws Throwable {
		super(_context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_user_notification;
	}

	@Override
	protected void initView(View _v) {
		avatarImageView = _v.findViewById(R.id.ui_block_user_notification_avatar_imageview);
		unreadDotView = _v.findViewById(R.id.ui_block_user_notification_unread_dot);
		messageTextView = _v.findViewById(R.id.ui_block_user_notification_message_text);
		
		bottomIconView = _v.findViewById(R.id.ui_block_user_notification_bottom_icon);
		bottomTextView = _v.findViewById(R.id.ui_block_user_notification_bottom_text);
	}
	
	/**
	 * With no category, one of two fixed resource references is chosen by the highlight flag. With
	 * a category, its active or inactive icon URL is returned.
	 */
	public static String getUserNotificationEntryIconUrl(@Nullable UserNotificationCategory _userNotificationCategory, boolean _isHighlighted) {
		if (_userNotificationCategory == null)
			return ImageLoader.resourceRef(_isHighlighted?2131231159:2131231158);
		
		return _isHighlighted?_userNotificationCategory.active_icon_url:_userNotificationCategory.inactive_icon_url;
	}
	
	/**
	 * Looks up the category by notification_type. A missing map, notification or entry falls back
	 * to the fixed references above.
	 */
	private static String getUserNotificationEntryIconUrl(@Nullable Map<Integer, UserNotificationCategory> _userNotificationCategoriesMap, @Nullable UserNotification _userNotification, boolean _isHighlighted) {
		UserNotificationCategory userNotificationCategory = _userNotificationCategoriesMap != null && _userNotification != null?_userNotificationCategoriesMap.get(_userNotification.notification_type):null;
		return getUserNotificationEntryIconUrl(userNotificationCategory, _isHighlighted);
	}
	
	/**
	 * Public entry point that styles the text in dark_gray3, the same colour applyParams uses for
	 * unread messages.
	 */
	@NonNull
	public static CharSequence getUserNotificationText(@NonNull Context _context, @NonNull UserNotification _userNotification) {
		int nonReadNotifColor = UiUtils.getColorRes(_context, R.color.dark_gray3);
		return getUserNotificationText(_userNotification, nonReadNotifColor);
	}
	
	@NonNull
	private static CharSequence getUserNotificationText(@NonNull UserNotification _userNotification, @ColorInt int _backgroundColor) {
		if (_userNotification.notification_type == 301)
			return getUserNotificationTextForType301(_userNotification, _backgroundColor);
		else
			return getUserNotificationTextRegular(_userNotification, _backgroundColor);
	}
	
	/**
	 * Double line breaks are collapsed first, so the styled span ends at the first remaining
	 * newline. Example: "Alert\n\nStay inside" becomes "Alert\nStay inside" with "Alert" bold and
	 * coloured. Text with no newline is styled in full.
	 */
	private static CharSequence getUserNotificationTextForType301(@NonNull UserNotification _userNotification, int _backgroundColor) {
		String text = _userNotification.display_text.replaceAll("\n\n", "\n");
		
		int newLinePos = text.indexOf("\n");
		return UiUtils.applyBoldColorSpan(text, _backgroundColor, 0, newLinePos<0?text.length():newLinePos);
	}
	
	/**
	 * With no data keys, the first line is bolded only when a newline appears after position 0, so
	 * a leading newline or no newline leaves the text plain. With keys, each key found in
	 * display_text is replaced by its value, ellipsized with a limit of 24, and every inserted
	 * value is highlighted.
	 */
	@NonNull
	private static CharSequence getUserNotificationTextRegular(@NonNull UserNotification _userNotification, int _backgroundColor) {
		String text = _userNotification.display_text;
		
		Set<String> displayTextDataKeys = _userNotification.display_text_data.keySet();
		
		if (displayTextDataKeys.isEmpty()) {
			int newLinePos = text.indexOf("\n");
			if (newLinePos > 0)
				return UiUtils.applyBoldColorSpan(text, _backgroundColor, 0, newLinePos);
			else
				return text;
		}
		else {
			int maxEllipsizeLength = 24;
			
			String[] boldTexts = new String[displayTextDataKeys.size()];
			int index = 0;
			for (String textDataKey : displayTextDataKeys) {
				String displayTextData = CommonUtils.ellipsize(_userNotification.display_text_data.get(textDataKey), maxEllipsizeLength);
				
				// The array length is fixed from the key set size before the loop, and this guard
				// keeps the index within it.
				if (index < boldTexts.length)
					boldTexts[index++] = displayTextData;
				
				// String.replace works on literal text and replaces every occurrence of the key.
				text = text.replace(textDataKey, displayTextData);
			}
			
			return UiUtils.highlightWords(text, _backgroundColor, true, boldTexts);
		}
	}

	/**
	 * A null notification is treated as read, so userNotification is always non-null in the unread
	 * branch below.
	 */
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		Map<Integer, UserNotificationCategory> userNotificationCategoriesMap = _params.notificationCategoriesMap;
		
		UserNotification userNotification = _params.userNotification;
		String avatarImgUrl;
		String bottomIconUrl;
		String bottomTextStr;
		boolean currentNotificationIsRead;
		if (userNotification == null) {
			avatarImgUrl = "";
			bottomIconUrl = "";
			bottomTextStr = "";
			currentNotificationIsRead = true;
		}
		else {
			avatarImgUrl = userNotification.image_list.isEmpty()?"":userNotification.image_list.get(0).thumb_url;
			// A read_at_epoch of -1 marks the notification unread; any other value means read.
			currentNotificationIsRead = userNotification.read_at_epoch != -1L;
			boolean isEmergency = false, isUrgent = false;
			// Only type 301 carries urgency. An extra_obj_id of 1 is urgent and 0 is emergency,
			// and notifications of other types are neither.
			if (userNotification.notification_type == 301) {
				isUrgent = userNotification.extra_obj_id == 1;
				isEmergency = userNotification.extra_obj_id == 0;
			}
			// Emergency uses the highlighted icon and the emergency prefix. Urgent keeps the
			// normal icon but adds the urgent prefix. The relative time is appended in every case.
			if (isEmergency) {
				bottomIconUrl = getUserNotificationEntryIconUrl(userNotificationCategoriesMap, userNotification, true);
				bottomTextStr = context.getString(R.string.notification_emergency_prefix);
			}
			else {
				bottomIconUrl = getUserNotificationEntryIconUrl(userNotificationCategoriesMap, userNotification, false);
				bottomTextStr = isUrgent?context.getString(R.string.notification_urgent_prefix):"";
			}
			
			bottomTextStr += RETimeFormatter.pastMessageTimeToString(context,
					RETimeFormatter.Moment.fromEpochSeconds(userNotification.content_updated_time_epoch));
		}
		
		// Read messages use gray and unread ones dark_gray3. This colour also styles the message
		// highlights and, for read rows, the bottom line.
		int messageTextColor = UiUtils.getColorRes(context, currentNotificationIsRead?R.color.gray:R.color.dark_gray3);
		
		CharSequence messageStr;
		Typeface bottomTextTypeface;
		int highlightColor;
		if (userNotification == null)
			messageStr = "";
		else
			messageStr = getUserNotificationText(userNotification, messageTextColor);
		
		// Unread urgent or emergency rows use color_palette_E04141 with bold bottom text. Other
		// unread rows use color_palette_2960D9 with regular text.
		if (currentNotificationIsRead) {
			bottomTextTypeface = FontManager.robotoRegular(context);
			highlightColor = messageTextColor;
		}
		else {
			if (userNotification.notification_type == 301 && (userNotification.extra_obj_id == 1 || userNotification.extra_obj_id == 0)) {//if urgent or emergency
				highlightColor = UiUtils.getColorRes(context, R.color.color_palette_E04141);
				bottomTextTypeface = FontManager.robotoBold(context);
			}
			else {
				highlightColor = UiUtils.getColorRes(context, R.color.color_palette_2960D9);
				bottomTextTypeface = FontManager.robotoRegular(context);
			}
		}
		
		avatarImageView.setBitmapUrl(avatarImgUrl);
		unreadDotView.setVisibility(currentNotificationIsRead?View.GONE:View.VISIBLE);
		
		messageTextView.setTextColor(messageTextColor);
		messageTextView.setText(messageStr);
		
		// All icon paints are set to the highlight colour before the icon URL is shown, so the
		// icon and the bottom text share one colour.
		bottomIconView.setAllPaintColors(highlightColor);
		ImageLoader.showUrl(context, bottomIconView, bottomIconUrl);
		
		bottomTextView.setText(bottomTextStr);
		bottomTextView.setTextColor(highlightColor);
		bottomTextView.setTypeface(bottomTextTypeface);
	}
}
