/*
 * Normalises a notification into an int type code plus up to three nullable ids. The input is
 * either a UserNotification from the API or a Bundle carrying a JSON extras string or just a
 * type-name tag. Static helpers translate between these codes and NotificationType names, and
 * group type names into display categories and titles. getTargetId then picks, by type, which
 * stored id identifies what the notification points at. All four payload fields are final, so an
 * instance doesn't change once built.
 */
package com.jalladex.controller.service.notification;

import static com.jalladex.controller.service.NotificationHelper.NotificationType.*;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.NotificationHelper.NotificationType;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NotificationData {

    /* Core type codes
     -----------------------------------------------------------------------------------------------------*/
    public static final int TYPE_CHAT_MESSAGE = -1;

    public static final int TYPE_APP_ANNOUNCEMENT = 0;

    public static final int TYPE_NEW_POST = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_LIKE_POST = 3;
    public static final int TYPE_LIKE_COMMENT = 4;
    public static final int TYPE_SOCIAL_NEW_POST = 5;
    public static final int TYPE_SOCIAL_COMMENT = 6;
    public static final int TYPE_SOCIAL_LIKE_POST = 7;
    public static final int TYPE_SOCIAL_LIKE_COMMENT = 8;

    public static final int TYPE_CHANNEL_INVITATION = 101;
    public static final int TYPE_CHANNEL_JOIN_REQUEST_ACCEPT = 102;

    public static final int TYPE_NEW_CHANNEL_PARENT_POST = 110;
    public static final int TYPE_NEW_CHANNEL_SUB_POST = 111;
    public static final int TYPE_NEW_CHANNEL_REACTION = 112;
    public static final int TYPE_NEW_CHANNEL_SUB_REACTION = 114;

    public static final int TYPE_FRIEND_REQUEST = 201;
    public static final int TYPE_SCHEDULE_REQUEST = 202;
    public static final int TYPE_FRIEND_REQUEST_ACCEPTED = 211;

    public static final int TYPE_STORE_ANNOUNCEMENT = 301;
    public static final int TYPE_USER_TARGETED_ANNOUNCEMENT = 302;


    public static final int TYPE_FINANCIAL_INFORMATION = 701;

    /* Special type codes
     -----------------------------------------------------------------------------------------------------*/
    public static final int TYPE_UNPARSED = -4;
    /**
     * typeFromName returns TYPE_UNKNOWN for a null name, and the Bundle constructor uses it when
     * the extras are not valid JSON. TYPE_UNPARSED is returned for a non-null name that matches no
     * NotificationType.
     */
    public static final int TYPE_UNKNOWN = -5;

    /* Application generated notification types
     -----------------------------------------------------------------------------------------------------*/
    public static final int TYPE_APP_REMINDER_EVENT = -2;
    /**
     * The four reminder codes come from typeFromName on a Bundle tag, and for them the tag-only
     * Bundle path stores the notification id as relatedObjId. typeFromCode has no case for them,
     * so getTypeName reports OTHER.
     */
    public static final int TYPE_APP_REMINDER_TODO = -22;
    public static final int TYPE_APP_REMINDER_EXAM = -23;
    public static final int TYPE_APP_REMINDER_CAMPUS_EVENT = -24;

    /**
     * These codes are also copied into KNOWN_TYPE_IDS. None of them has a named constant or a
     * typeFromCode case, so getTypeName maps each of them to OTHER.
     */
    public static final List<Integer> LEGACY_TYPE_IDS = Arrays.asList(801, 802, 803, 804, 805, 806, 807, 808, 809, 810, 811, 812);

    /**
     * An unmodifiable list of raw codes as received, built once in the static block below. It
     * includes codes that the UserNotification constructor rewrites (9, 10, 113) and bare codes
     * with no constant (-3, 901). It does not list TYPE_CHAT_MESSAGE, TYPE_APP_ANNOUNCEMENT,
     * TYPE_SCHEDULE_REQUEST or TYPE_FRIEND_REQUEST_ACCEPTED.
     */
    public static final List<Integer> KNOWN_TYPE_IDS;

    static {
        final List<Integer> types = new ArrayList<>();

        types.add(-3);

        types.add(TYPE_NEW_POST);
        types.add(TYPE_COMMENT);
        types.add(TYPE_LIKE_POST);
        types.add(TYPE_LIKE_COMMENT);
        types.add(TYPE_SOCIAL_NEW_POST);
        types.add(TYPE_SOCIAL_COMMENT);
        types.add(TYPE_SOCIAL_LIKE_POST);
        types.add(TYPE_SOCIAL_LIKE_COMMENT);

        types.add(TYPE_CHANNEL_INVITATION);
        types.add(TYPE_CHANNEL_JOIN_REQUEST_ACCEPT);

        types.add(TYPE_NEW_CHANNEL_PARENT_POST);
        types.add(TYPE_NEW_CHANNEL_SUB_POST);
        types.add(TYPE_NEW_CHANNEL_REACTION);
        types.add(113);
        types.add(TYPE_NEW_CHANNEL_SUB_REACTION);

        types.add(TYPE_FRIEND_REQUEST);

        types.add(TYPE_STORE_ANNOUNCEMENT);
        types.add(TYPE_USER_TARGETED_ANNOUNCEMENT);

        types.add(TYPE_FINANCIAL_INFORMATION);

        types.add(9);
        types.add(10);

        // LEGACY_TYPE_IDS is already set here because static initialisers run in source order and
        // its declaration comes first.
        types.addAll(LEGACY_TYPE_IDS);

        types.add(901);

        KNOWN_TYPE_IDS = Collections.unmodifiableList(types);
    }

    /* Payload data
     -----------------------------------------------------------------------------------------------------*/

    public final int type;

    /**
     * Null when absent on the API and tag-only paths, but -1 on the JSON path when the value is
     * missing or the extras are unparsable, so callers may see either.
     */
    public final @Nullable Integer userId;

    public final @Nullable Integer relatedObjId;

    public final @Nullable Integer extraObjId;

    /**
     * Codes 9, 10 and 113 are folded into TYPE_COMMENT, TYPE_SOCIAL_COMMENT and
     * TYPE_NEW_CHANNEL_SUB_POST. Every other code, known or not, is kept unchanged.
     */
    public NotificationData(final @NonNull UserNotification notification) {
        if (notification.notification_type == 9) {
            this.type = TYPE_COMMENT;
        } else if (notification.notification_type == 10) {
            this.type = TYPE_SOCIAL_COMMENT;
        } else if (notification.notification_type == 113) {
            this.type = TYPE_NEW_CHANNEL_SUB_POST;
        } else {
            this.type = notification.notification_type;
        }

        // related_obj_id is read as a user id only for friend requests, and every other type
        // leaves userId null.
        this.userId = notification.notification_type == TYPE_FRIEND_REQUEST ? notification.related_obj_id : null;

        // This test checks the raw notification_type, not the folded type. Raw 2 gives a null
        // relatedObjId, while raw 9, folded to TYPE_COMMENT, keeps related_obj_id. A friend
        // request keeps related_obj_id here as well as in userId.
        this.relatedObjId = notification.notification_type == TYPE_NEW_POST || notification.notification_type == TYPE_COMMENT
                || notification.notification_type == TYPE_LIKE_COMMENT || notification.notification_type == TYPE_SOCIAL_NEW_POST
                || notification.notification_type == TYPE_SOCIAL_COMMENT || notification.notification_type == TYPE_SOCIAL_LIKE_COMMENT
                || notification.notification_type == TYPE_FINANCIAL_INFORMATION
                    ? null : notification.related_obj_id;

        this.extraObjId = notification.extra_obj_id;
    }

    /**
     * With no extras, the type comes from the bundle's notification tag. Otherwise the extras are
     * parsed as JSON and supply the type and the ids.
     */
    public NotificationData(final @NonNull Bundle bundle) {
        final String extras = NotificationHelper.getExtraData(bundle);
        if (CommonUtils.isEmpty(extras)) {
            this.type = typeFromName(NotificationHelper.getNotificationTag(bundle));
            this.userId = null;

            // Only the four app reminder types carry an id here, taken from the bundle's
            // notification id. Every other tag-derived type gets null.
            this.relatedObjId = this.type == TYPE_APP_REMINDER_EVENT || this.type == TYPE_APP_REMINDER_TODO || this.type == TYPE_APP_REMINDER_EXAM || this.type == TYPE_APP_REMINDER_CAMPUS_EVENT ?
                    NotificationHelper.getNotificationId(bundle) : null;

            this.extraObjId = null;
        } else {
            JSONObject extrasJson;
            // A parse failure is printed and turned into a TYPE_UNKNOWN instance with every id set
            // to -1, so bad JSON does not escape the constructor.
            try {
                extrasJson = new JSONObject(extras);
            } catch (final Throwable t) {
                t.printStackTrace();
                extrasJson = null;
            }

            if (extrasJson == null) {
                this.type = TYPE_UNKNOWN;
                this.userId = -1;
                this.relatedObjId = -1;
                this.extraObjId = -1;
            } else {
                // The -1 default passed for type equals TYPE_CHAT_MESSAGE. Unlike the
                // UserNotification path, this path does not fold codes 9, 10 and 113.
                this.type = CommonUtils.getIntOrDefault(extrasJson, "type", Integer.valueOf(-1));
                this.userId = CommonUtils.getIntOrDefault(extrasJson, "user_id", Integer.valueOf(-1));
                this.relatedObjId = CommonUtils.getIntOrNull(extrasJson, "related_obj_id");
                this.extraObjId = CommonUtils.getIntOrNull(extrasJson, "extra_obj_id");
            }
        }
    }

    /**
     * Compares the name exactly and case-sensitively against each NotificationType constant's name
     * in turn. Four names map to the bare codes 401, 402, 403 and 601, which typeFromCode maps
     * back. A null name yields TYPE_UNKNOWN and an unmatched non-null name yields TYPE_UNPARSED,
     * so a lower-case "app_reminder_todo" gives -4.
     */
    public static int typeFromName(final @Nullable String typeName) {
        if (NotificationHelper.NotificationType.APP_REMINDER_EVENT.name().equals(typeName)) {
            return TYPE_APP_REMINDER_EVENT;
        } else if (NotificationHelper.NotificationType.APP_REMINDER_TODO.name().equals(typeName)) {
            return TYPE_APP_REMINDER_TODO;
        } else if (NotificationHelper.NotificationType.APP_REMINDER_EXAM.name().equals(typeName)) {
            return TYPE_APP_REMINDER_EXAM;
        } else if (NotificationHelper.NotificationType.APP_REMINDER_CAMPUS_EVENT.name().equals(typeName)) {
            return TYPE_APP_REMINDER_CAMPUS_EVENT;
        } else if (NotificationHelper.NotificationType.NEW_CHAT_MESSAGE.name().equals(typeName)) {
            return TYPE_CHAT_MESSAGE;
        } else if (NotificationHelper.NotificationType.APP_ANNOUNCEMENT.name().equals(typeName)) {
            return TYPE_APP_ANNOUNCEMENT;
        } else if (NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD.name().equals(typeName)) {
            return TYPE_NEW_POST;
        } else if (NotificationHelper.NotificationType.NEW_CAMPUS_WALL_COMMENT.name().equals(typeName)) {
            return TYPE_COMMENT;
        } else if (NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD_LIKE.name().equals(typeName)) {
            return TYPE_LIKE_POST;
        } else if (NotificationHelper.NotificationType.NEW_CAMPUS_WALL_COMMENT_LIKE.name().equals(typeName)) {
            return TYPE_LIKE_COMMENT;
        } else if (NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD.name().equals(typeName)) {
            return TYPE_SOCIAL_NEW_POST;
        } else if (NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT.name().equals(typeName)) {
            return TYPE_SOCIAL_COMMENT;
        } else if (NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE.name().equals(typeName)) {
            return TYPE_SOCIAL_LIKE_POST;
        } else if (NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE.name().equals(typeName)) {
            return TYPE_SOCIAL_LIKE_COMMENT;
        } else if (NotificationHelper.NotificationType.CHANNEL_INVITATION.name().equals(typeName)) {
            return TYPE_CHANNEL_INVITATION;
        } else if (NotificationHelper.NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED.name().equals(typeName)) {
            return TYPE_CHANNEL_JOIN_REQUEST_ACCEPT;
        } else if (NotificationHelper.NotificationType.NEW_CHANNEL_TOP_LEVEL_POST.name().equals(typeName)) {
            return TYPE_NEW_CHANNEL_PARENT_POST;
        } else if (NotificationHelper.NotificationType.NEW_CHANNEL_SUB_LEVEL_POST.name().equals(typeName)) {
            return TYPE_NEW_CHANNEL_SUB_POST;
        } else if (NotificationHelper.NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST.name().equals(typeName)) {
            return TYPE_NEW_CHANNEL_REACTION;
        } else if (NotificationHelper.NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST.name().equals(typeName)) {
            return TYPE_NEW_CHANNEL_SUB_REACTION;
        } else if (NotificationHelper.NotificationType.USER_FRIEND_REQUEST.name().equals(typeName)) {
            return TYPE_FRIEND_REQUEST;
        } else if (NotificationHelper.NotificationType.USER_SCHEDULE_REQUEST.name().equals(typeName)) {
            return TYPE_SCHEDULE_REQUEST;
        } else if (NotificationHelper.NotificationType.USER_FRIEND_REQUEST_ACCEPTED.name().equals(typeName)) {
            return TYPE_FRIEND_REQUEST_ACCEPTED;
        } else if (NotificationHelper.NotificationType.STORE_ANNOUNCEMENT.name().equals(typeName)) {
            return TYPE_STORE_ANNOUNCEMENT;
        } else if (NotificationHelper.NotificationType.USER_TARGETED_ANNOUNCEMENT.name().equals(typeName)) {
            return TYPE_USER_TARGETED_ANNOUNCEMENT;
        } else if (NotificationHelper.NotificationType.CAMPUS_EVENT_NOTIFICATION.name().equals(typeName)) {
            return 401;
        } else if (NotificationHelper.NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION.name().equals(typeName)) {
            return 402;
        } else if (NotificationHelper.NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION.name().equals(typeName)) {
            return 403;
        } else if (NotificationHelper.NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION.name().equals(typeName)){
            return 601;
        } else if (NotificationHelper.NotificationType.NEW_FINANCIAL_INFORMATION.name().equals(typeName)) {
            return TYPE_FINANCIAL_INFORMATION;
        }

        return typeName == null ? TYPE_UNKNOWN : TYPE_UNPARSED;
    }

    /**
     * Reverses typeFromName for every name it handles except the four APP_REMINDER ones. Those
     * codes reach the default case along with TYPE_UNKNOWN, TYPE_UNPARSED and any unlisted code:
     * 112 gives REACTION_TO_CHANNEL_TOP_LEVEL_POST, while -22 gives OTHER.
     */
    public static @NonNull NotificationType typeFromCode(final int typeCode) {
        switch (typeCode) {
            case TYPE_CHAT_MESSAGE:
                return NotificationType.NEW_CHAT_MESSAGE;

            case TYPE_APP_ANNOUNCEMENT:
                return NotificationType.APP_ANNOUNCEMENT;

            case TYPE_NEW_POST:
                return NotificationType.NEW_CAMPUS_WALL_THREAD;
            case TYPE_COMMENT:
                return NotificationType.NEW_CAMPUS_WALL_COMMENT;
            case TYPE_LIKE_POST:
                return NotificationType.NEW_CAMPUS_WALL_THREAD_LIKE;
            case TYPE_LIKE_COMMENT:
                return NotificationType.NEW_CAMPUS_WALL_COMMENT_LIKE;
            case TYPE_SOCIAL_NEW_POST:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD;
            case TYPE_SOCIAL_COMMENT:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT;
            case TYPE_SOCIAL_LIKE_POST:
                return NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE;
            case TYPE_SOCIAL_LIKE_COMMENT:
                return NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE;

            case TYPE_CHANNEL_INVITATION:
                return NotificationType.CHANNEL_INVITATION;
            case TYPE_CHANNEL_JOIN_REQUEST_ACCEPT:
                return NotificationType.CHANNEL_JOIN_REQUEST_ACCEPTED;

            case TYPE_NEW_CHANNEL_PARENT_POST:
                return NotificationType.NEW_CHANNEL_TOP_LEVEL_POST;
            case TYPE_NEW_CHANNEL_SUB_POST:
                return NotificationType.NEW_CHANNEL_SUB_LEVEL_POST;
            case TYPE_NEW_CHANNEL_REACTION:
                return NotificationType.REACTION_TO_CHANNEL_TOP_LEVEL_POST;
            case TYPE_NEW_CHANNEL_SUB_REACTION:
                return NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST;

            case TYPE_FRIEND_REQUEST:
                return NotificationType.USER_FRIEND_REQUEST;
            case TYPE_SCHEDULE_REQUEST:
                return NotificationType.USER_SCHEDULE_REQUEST;
            case TYPE_FRIEND_REQUEST_ACCEPTED:
                return NotificationType.USER_FRIEND_REQUEST_ACCEPTED;

            case TYPE_STORE_ANNOUNCEMENT:
                return NotificationType.STORE_ANNOUNCEMENT;
            case TYPE_USER_TARGETED_ANNOUNCEMENT:
                return NotificationType.USER_TARGETED_ANNOUNCEMENT;

            case TYPE_FINANCIAL_INFORMATION:
                return NotificationType.NEW_FINANCIAL_INFORMATION;

            case 401:
                return NotificationType.CAMPUS_EVENT_NOTIFICATION;
            case 402:
                return NotificationType.CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION;
            case 403:
                return NotificationType.CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION;
            case 601:
                return NotificationType.CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION;

            default:
                return NotificationType.OTHER;
        }
    }

    /**
     * category is passed to getCategoryName as a type name. The MESSAGES group and the fallback
     * both use R.string.messages, so CHANNEL_INVITATION, which falls in no group, also gets the
     * messages title.
     */
    public static @NonNull String getTitle(final @NonNull Context context, final String category) {
        final String type = getCategoryName(category);
        if ("REMINDER".equals(type)) {
            return context.getString(R.string.reminder);
        } else if ("MESSAGES".equals(type)) {
            return context.getString(R.string.messages);
        } else if ("SOCIAL".equals(type)) {
            return context.getString(R.string.notification_type_social);
        } else {
            return context.getString(R.string.messages);
        }
    }

    /**
     * Groups types by exact NotificationType name: the reminder group also holds the campus event,
     * rating reminder and financial types; MESSAGES holds chat plus the app and store
     * announcements; SOCIAL holds the wall, social group and friend-request types. Any other name,
     * including null, the channel types, USER_SCHEDULE_REQUEST and USER_TARGETED_ANNOUNCEMENT, is
     * OTHER.
     */
    public static @NonNull String getCategoryName(final @Nullable String type) {
        if (matchesAny(type, APP_REMINDER_EVENT, APP_REMINDER_TODO, APP_REMINDER_EXAM, APP_REMINDER_CAMPUS_EVENT, CAMPUS_EVENT_NOTIFICATION,
                CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION, CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION, NEW_FINANCIAL_INFORMATION)) {
            return "REMINDER";
        } else if (matchesAny(type, NEW_CHAT_MESSAGE, APP_ANNOUNCEMENT, STORE_ANNOUNCEMENT)) {
            return "MESSAGES";
        } else if (matchesAny(type, NEW_CAMPUS_WALL_THREAD, NEW_CAMPUS_WALL_COMMENT, NEW_CAMPUS_WALL_THREAD_LIKE, NEW_CAMPUS_WALL_COMMENT_LIKE,
                NEW_SOCIAL_GROUP_THREAD, NEW_SOCIAL_GROUP_COMMENT, NEW_SOCIAL_GROUP_THREAD_LIKE, NEW_SOCIAL_GROUP_COMMENT_LIKE,
                USER_FRIEND_REQUEST, USER_FRIEND_REQUEST_ACCEPTED)) {
            return "SOCIAL";
        } else {
            return "OTHER";
        }
    }

    /**
     * Uses the same three groups as getCategoryName but returns lower-case ids. Its fallback is
     * "msg" rather than a separate value, so a name outside every group shares the message id.
     */
    public static String getCategory(final String type) {
        if (matchesAny(type, APP_REMINDER_EVENT, APP_REMINDER_TODO, APP_REMINDER_EXAM, APP_REMINDER_CAMPUS_EVENT, CAMPUS_EVENT_NOTIFICATION,
                CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION, CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
                CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION, NEW_FINANCIAL_INFORMATION)) {
            return "reminder";
        } else if (matchesAny(type, NEW_CHAT_MESSAGE, APP_ANNOUNCEMENT, STORE_ANNOUNCEMENT)) {
            return "msg";
        } else if (matchesAny(type, NEW_CAMPUS_WALL_THREAD, NEW_CAMPUS_WALL_COMMENT, NEW_CAMPUS_WALL_THREAD_LIKE, NEW_CAMPUS_WALL_COMMENT_LIKE,
                NEW_SOCIAL_GROUP_THREAD, NEW_SOCIAL_GROUP_COMMENT, NEW_SOCIAL_GROUP_THREAD_LIKE, NEW_SOCIAL_GROUP_COMMENT_LIKE,
                USER_FRIEND_REQUEST, USER_FRIEND_REQUEST_ACCEPTED)) {
            return "social";
        } else {
            return "msg";
        }
    }
    /**
     * Returns false for a null name or a null or empty list, and skips null entries. The
     * comparison is exact against name(), so a string with different case never matches.
     */
    private static boolean matchesAny(final @Nullable String mName, final @Nullable NotificationType... names) {
        if (names == null || names.length == 0 || mName == null) {
            return false;
        }

        for (final NotificationType type : names) {
            if (type == null) {
                continue;
            }

            if (mName.equals(type.name())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Goes through typeFromCode, so reminder, unknown and unparsed codes all give "OTHER".
     */
    public @NonNull String getTypeName() {
        return NotificationData.typeFromCode(this.type).name();
    }

    /**
     * Returns extraObjId for TYPE_COMMENT, TYPE_LIKE_COMMENT, TYPE_SOCIAL_NEW_POST and
     * TYPE_SOCIAL_LIKE_POST, relatedObjId for TYPE_LIKE_POST and TYPE_USER_TARGETED_ANNOUNCEMENT,
     * and userId for every other type. Example: an API friend request (201) returns related_obj_id
     * through userId, while an API TYPE_NEW_POST returns null because its userId is null.
     */
    public @Nullable Integer getTargetId() {
        if (this.type == NotificationData.TYPE_COMMENT || this.type == NotificationData.TYPE_LIKE_COMMENT) {
            return this.extraObjId;
        } else if (this.type == NotificationData.TYPE_SOCIAL_NEW_POST || this.type == NotificationData.TYPE_SOCIAL_LIKE_POST) {
            return this.extraObjId;
        } else if (this.type == NotificationData.TYPE_LIKE_POST || this.type == NotificationData.TYPE_USER_TARGETED_ANNOUNCEMENT) {
            return this.relatedObjId;
        }

        return this.userId;
    }
}
