/*
 * Builds and shows Android notifications from push data and remembers which IDs were shown under
 * each tag so they can be cancelled in bulk. handleNotificationBundle turns a Bundle into
 * NotificationData and passes its type name, target ID and text to showNotification. That method
 * picks an icon by type code and attaches a click PendingIntent aimed at REService, whose extras
 * use the same keys the getters read. It then applies sound or vibration at most once per second,
 * sets a channel on Android O and later, and posts under the pair (tag, id). The static
 * notificationIdsByTag map and lastNotificationTime are shared by all callers.
 */
package com.jalladex.controller.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.vdurmont.emoji.EmojiParser;
import com.jalladex.AppFlags;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NotificationHelper {

    /**
     * Tag to IDs currently shown. Sets skip duplicate IDs. showNotification fills the map, and
     * cancelNotification removes from it. It lives only in this process's memory.
     */
    private static final Map<String, Set<Integer>> notificationIdsByTag = new HashMap<>();
    /**
     * Time of the last notification seen by applyAlertSettings. It is updated even when the alert
     * is skipped.
     */
    private static long lastNotificationTime = 0;

    /**
     * Constant names are used as tags. cancelAllTypes walks all of them, and showNotification
     * compares tags with their names.
     */
    public enum NotificationType {
        OTHER,
        APP_REMINDER_EVENT,
        APP_REMINDER_TODO,
        APP_REMINDER_EXAM,
        APP_REMINDER_CAMPUS_EVENT,

        NEW_CHAT_MESSAGE,
        APP_ANNOUNCEMENT,

        NEW_CAMPUS_WALL_THREAD,
        NEW_CAMPUS_WALL_COMMENT,
        NEW_CAMPUS_WALL_THREAD_LIKE,
        NEW_CAMPUS_WALL_COMMENT_LIKE,

        NEW_SOCIAL_GROUP_THREAD,
        NEW_SOCIAL_GROUP_COMMENT,
        NEW_SOCIAL_GROUP_THREAD_LIKE,
        NEW_SOCIAL_GROUP_COMMENT_LIKE,

        USER_FRIEND_REQUEST,
        USER_SCHEDULE_REQUEST,
        USER_FRIEND_REQUEST_ACCEPTED,

        STORE_ANNOUNCEMENT,
        USER_TARGETED_ANNOUNCEMENT,

        CAMPUS_EVENT_NOTIFICATION,
        CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
        CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
        CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
        NEW_FINANCIAL_INFORMATION,

        CHANNEL_INVITATION,
        CHANNEL_JOIN_REQUEST_ACCEPTED,

        NEW_CHANNEL_TOP_LEVEL_POST,
        NEW_CHANNEL_SUB_LEVEL_POST,
        REACTION_TO_CHANNEL_TOP_LEVEL_POST,
        REACTION_TO_CHANNEL_SUB_LEVEL_POST
    }

    // drawable resource for each notification type code
    private static int iconForType(String type) {
        // This starting value is kept only for the codes whose case just breaks. Unlisted codes
        // get the default assignment instead.
        int icon = 2131231350;

        // NotificationData.typeFromName turns the tag into a numeric code, and the switch works on
        // that code.
        int typeCode = NotificationData.typeFromName(type);

        switch (typeCode) {

            case -24:
            case -23:
            case -22:
            case -2:
            case 901:
            case 902:
                icon = 2131231349;
                break;

            case -1:
                icon = 2131231347;
                break;

            case 0:
            case 301:
            case 302:
            case 401:
                icon = 2131231340;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 101:
            case 102:
            case 110:
            case 111:
            case 112:
            case 114:
                break;

            case 201:
            case 202:
            case 211:
                icon = 2131231353;
                break;

            case 402:
                icon = 2131231143;
                break;

            case 403:
            case 601:
                icon = 2131231142;
                break;

            case 701:
                icon = 2131231164;
                break;

            default:
                icon = 2131231348;
                break;
        }

        return icon;
    }

    // ==========================================================================================
    // Extras
    // ==========================================================================================

    @Nullable
    public static String getNotificationTag(@Nullable final Bundle extras) {
        // These keys match the extras that showNotification puts on the click intent, so the
        // getters can read them back from it.
        return getStringExtra(extras, "oll_notification_tag");
    }

    @Nullable
    public static Integer getNotificationId(@Nullable final Bundle extras) {
        return getIntExtra(extras, "oll_notification_id");
    }

    @Nullable
    private static String getMessageText(@Nullable final Bundle extras) {
        return getStringExtra(extras, "oll_intent_message");
    }

    @Nullable
    public static String getExtraData(@Nullable final Bundle extras) {
        return getStringExtra(extras, "oll_intent_extra_data");
    }

    @Nullable
    private static String getStringExtra(@Nullable final Bundle extras, @Nullable final String key) {
        // Null extras or an empty key give null. A missing key also gives null through
        // Bundle.getString.
        return extras == null || CommonUtils.isEmpty(key) ? null : extras.getString(key);
    }

    @Nullable
    private static Integer getIntExtra(@Nullable final Bundle extras, @Nullable final String key) {
        // Bundle.getInt returns 0 for a missing key, so the result is null only when extras or the
        // key is missing, and an absent ID reads as 0.
        return extras == null || CommonUtils.isEmpty(key) ? null : extras.getInt(key);
    }

    // ==========================================================================================
    // Alert
    // ==========================================================================================

    @SuppressWarnings("MissingPermission")
    private static void applyAlertSettings(final Context context, final NotificationCompat.Builder builder) {
        // Don't alert constantly when multiple notifications come in a row. Instead, alert only at most 1 time per second
        final long now = System.currentTimeMillis();
        // Notifications 400 ms apart give a diff of 400 < 1000, so the second shows silently. The
        // time is saved before the check, so a steady burst every 500 ms stays silent after the
        // first one.
        final long diff = now - lastNotificationTime;
        lastNotificationTime = now;
        if (diff < 1000) {
            return;
        }

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        boolean vibrate = false;
        boolean ring = false;

        // Silent mode leaves both flags false, so the notification posts with no sound or
        // vibration.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ring = true;
                break;
        }

        if (vibrate) {
            // Android reads this pattern as a 1000 ms wait followed by 1000 ms of vibration.
            builder.setVibrate(new long[] {1000, 1000});
        }
        if (ring) {
            // A failure here is caught, so the notification is still posted, just without sound.
            try {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    // ==========================================================================================
    // Notification
    // ==========================================================================================

    private static void cancelNotification(final Context context, final String tag, final int notificationId) {
        // Without a NotificationManager this returns before untracking, so the ID stays in the
        // map.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        mNotificationManager.cancel(tag, notificationId);

        untrackNotificationId(tag, notificationId);
    }

    // an id of null or -2 cancels all notifications of that tag
    public static void cancelNotifications(final REService service, final String tag, @Nullable Integer notificationId) {
        if (notificationId == null || -2 == notificationId) {
            // The IDs are copied first because cancelNotification removes from this same set.
            // Iterating the set directly while it changes would throw
            // ConcurrentModificationException.
            List<Integer> notificationIds = new ArrayList<>();
            Set<Integer> ids = notificationIdsByTag.get(tag);
            if (ids != null) {
                notificationIds.addAll(ids);
            }
            for (Integer id : notificationIds) {
                cancelNotification(service, tag, id);
            }
        }
        else {
            cancelNotification(service, tag, notificationId);
        }
    }

    /**
     * Only tags equal to a NotificationType name are covered, and within each only the IDs tracked
     * in this process.
     */
    static void cancelAllTypes(final REService service) {
        for (NotificationType type : NotificationType.values()) {
            // -2 takes the cancel-every-tracked-ID path of cancelNotifications.
            cancelNotifications(service, type.name(), -2);
        }
    }

    /**
     * A sorted set is created for a tag the first time that tag gets an ID.
     */
    private static void trackNotificationId(final String tag, final int notificationId) {
        Set<Integer> ids = notificationIdsByTag.get(tag);
        if (ids == null) {
            ids = new TreeSet<>();
            notificationIdsByTag.put(tag, ids);
        }
        ids.add(notificationId);
    }

    private static void untrackNotificationId(final String tag, final int notificationId) {
        Set<Integer> ids = notificationIdsByTag.get(tag);
        if (ids != null) {
            ids.remove(notificationId);
        }
    }

    /**
     * Any Throwable while parsing or showing is caught and printed, so a malformed bundle does not
     * reach the caller.
     */
    public static void handleNotificationBundle(final REService service, @NonNull final Bundle extras) {
        try {
            NotificationData data = new NotificationData(extras);
            Integer notificationId = data.getTargetId();
            // notificationId = null is not relevant to a specific id, then skip it :
            if(notificationId != null) {
                // The title is always the app name. The message and extra data come straight from
                // the incoming extras.
                NotificationHelper.showNotification(service, data.getTypeName(), notificationId, AppFlags.getAppName(service), getMessageText(extras), getExtraData(extras));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void showNotification(final Context context, final String tag, final int notificationId, final String title, final String message, final String extraDataJSON) {

        // The icon depends only on the tag's type code, so two notifications of one type share an
        // icon.
        final int icon = iconForType(tag);

        String messageToUse = message;
        // Only chat messages go through EmojiParser, which turns aliases such as :smile: into
        // Unicode characters.
        if(NotificationType.NEW_CHAT_MESSAGE.toString().equals(tag)){
            messageToUse =  EmojiParser.parseToUnicode(message);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(messageToUse)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageToUse));

        // The click goes back to REService with this action, and these extras identify which
        // notification was opened.
        Intent mIntent = new Intent(context, REService.class);
        mIntent.setAction("com.jalladex.click_on_notification");
        mIntent.putExtra("oll_intent_message", messageToUse);
        mIntent.putExtra("oll_notification_tag", tag);
        mIntent.putExtra("oll_notification_id", notificationId);
        if (extraDataJSON != null) {
            mIntent.putExtra("oll_intent_extra_data", extraDataJSON);
        }

        // create pending intent:
        final PendingIntent pendingIntent = PendingIntent.getService(context, notificationId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        builder.setColor(AppBranding.getTitleBarColor(context));

        // Applied before the manager check, so the one-per-second window advances even if nothing
        // is posted.
        applyAlertSettings(context, builder);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID is the category name, so all tags of one category share a channel. It
            // is created again on each call.
            builder.setCategory(NotificationData.getCategory(tag));

            final String channelId = NotificationData.getCategoryName(tag);
            final String channelTitle = NotificationData.getTitle(context, tag);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Chat messages and store announcements get the highest importance. Below Android O,
            // the same two types get maximum priority instead.
            if (NotificationType.NEW_CHAT_MESSAGE.toString().equals(tag) || NotificationType.STORE_ANNOUNCEMENT.toString().equals(tag)) {
                importance = NotificationManager.IMPORTANCE_MAX;
            }

            NotificationChannel mChannel = new NotificationChannel(channelId, channelTitle, importance);
            mNotificationManager.createNotificationChannel(mChannel);

            builder.setChannelId(channelId);
        } else {
            if (NotificationType.NEW_CHAT_MESSAGE.toString().equals(tag) || NotificationType.STORE_ANNOUNCEMENT.toString().equals(tag)) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
        }

        // The pair (tag, id) identifies the notification: posting the same pair again replaces the
        // earlier one.
        mNotificationManager.notify(tag, notificationId, builder.build());

        // for some specific types:
        final int typeId = NotificationData.typeFromName(tag);
        // Only calls from REService refresh the push notification manager. Other contexts skip
        // that step.
        if (context instanceof REService) {
            if (NotificationData.KNOWN_TYPE_IDS.contains(typeId)) { // so that we don't keep firing the same request for unknown types
                ((REService)context).getPushNotificationManager().refresh();
            }
        }

        // Tracking happens only after notify, so an early return for a missing manager leaves the
        // ID untracked.
        trackNotificationId(tag, notificationId);
    }
}
