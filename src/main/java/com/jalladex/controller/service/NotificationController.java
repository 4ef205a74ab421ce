/*
 * Keeps the in-memory inbox by merging server user notifications, store announcements, incoming
 * friend requests and an app-rating prompt into one list of UserNotification objects sorted newest
 * first. Announcements, friend requests and the prompt are converted through JSON with local type
 * codes 301, 201 and -3. Their read state lives in local maps or in the rating prompt; other
 * notifications are marked read through an API call. refresh() passes through refreshGate, posts
 * the server fetch to service.queue and ends in replaceNotifications, which rebuilds the list and
 * stores it with UiUtils string prefs under "NotificationCenter". The notifications list is the
 * lock for itself and both read-time maps; activate() loads stored state and deactivate() clears
 * and overwrites it.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.cache.AppRatingPrompt.PromptState;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.concurrent.SerialGate;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationController extends ServiceComponent {

    /**
     * Puts newer content_updated_time_epoch first and null entries last. For o1 at 100 and o2 at
     * 200 the result is 100, so the entry at 200 sorts first.
     */
    private static final Comparator<UserNotification> NOTIFICATION_ORDER = new Comparator<UserNotification>() {
        private int compareNotifications(final UserNotification o1, final UserNotification o2) {
            if (o1 == o2)
                return 0;

            if (o1 == null)
                return 1;

            if (o2 == null)
                return -1;

            return (int)(o2.content_updated_time_epoch - o1.content_updated_time_epoch);
        }

        @Override
        public int compare(final UserNotification o1, final UserNotification o2) {
            return compareNotifications(o1, o2);
        }
    };

    /**
     * Set in activate(); while it is null, the onboarding refresh after list changes is skipped.
     */
    @Nullable
    private AppModel appModel;

    /**
     * The single cached inbox; its monitor also guards the two read-time maps.
     */
    @NonNull         private final List<UserNotification>         notifications                = new ArrayList<>();
    /**
     * Announcement id to local read time in epoch seconds. Announcements carry no read state of
     * their own, so this map restores it each time they are rebuilt.
     */
    @NonNull         private final Map<Integer, Long>             announcementReadTimes        = new HashMap<>();
    /**
     * Same as announcementReadTimes, but for friend requests, keyed by request id.
     */
    @NonNull         private final Map<Integer, Long>             friendRequestReadTimes       = new HashMap<>();
    /**
     * Serializes refreshes: refresh() enters it, each refresh path leaves through exit(), and a
     * true result from exit() starts another refresh.
     */
    @NonNull private final SerialGate  refreshGate  = new SerialGate();

    NotificationController(@NonNull final REService service) {
        super(service);
    }

    /**
     * Any failure while building the entry, including inside friendRequestToJson, yields null,
     * which replaceNotifications skips.
     */
    @Nullable
    private UserNotification friendRequestToNotification(@NonNull final FriendRequest friendRequest) {
        try {
            return new UserNotification(friendRequestToJson(friendRequest));
        }
        catch (final Throwable t) {
            t.printStackTrace();

            return null;
        }
    }

    @Nullable
    private UserNotification announcementToNotification(@NonNull final StoreAnnouncement announcement) {
        try {
            return new UserNotification(announcementToJson(announcement));
        }
        catch (final Throwable t) {
            t.printStackTrace();

            return null;
        }
    }

    /**
     * Builds the prompt entry with id -1 and type -3, the code that markRead and dismissPrompt
     * look for. display_text begins with a placeholder key that display_text_data maps to the app
     * name. The image is a bundled drawable referenced through ImageLoader.
     */
    private JSONObject promptToJson(@NonNull final PromptState prompt) throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("id", -1);
        json.put("notification_type", -3);
        json.put("related_obj_id", -1);
        json.put("extra_obj_id", -1);

        final String appName = AppFlags.getAppName(service);

        json.put("display_text", "$$$APP_NAME_STRING$$$\n" + service.getString(R.string.app_rating_prompt_initial_message, appName));

        final JSONObject formatData = new JSONObject();

        formatData.put("$$$APP_NAME_STRING$$$", appName);

        json.put("display_text_data", formatData);

        final JSONArray imageList = new JSONArray();
        final JSONObject imageData = new JSONObject();
        final String thumbnailUrl = ImageLoader.resourceRef(R.drawable.elite_150);

        imageData.put("url", thumbnailUrl);
        imageData.put("thumb_url", thumbnailUrl);

        imageList.put(imageData);

        json.put("image_list", imageList);

        // Time and read state come from the prompt itself, not from the read-time maps.
        json.put("content_updated_time_epoch", prompt.visibleAt);
        json.put("read_at_epoch", prompt.readAt);

        return json;
    }

    /**
     * With a null id, every unread entry is marked. With an id, only the first entry with that id
     * is considered, and the loop stops there whether or not it was unread. The read time is in
     * epoch seconds.
     */
    private void markReadLocally(@Nullable final Integer notificationId) {
        synchronized (notifications) {
            long readTime = System.currentTimeMillis() / 1000;

            for (int i = 0 ; i < notifications.size() ; ++i) {
                final UserNotification notification = notifications.get(i);

                if ((notificationId == null || notification.id == notificationId.intValue()) && notification.read_at_epoch == -1) {
                    try {
                        final JSONObject json = notification.toJSONObject();

                        json.put("read_at_epoch", readTime);

                        // Replaced at the same index by an entry built from the updated JSON, so
                        // the sorted order is kept without re-sorting.
                        notifications.remove(i);

                        notifications.add(i, new UserNotification(json));
                    }
                    catch (final Throwable t) {
                        t.printStackTrace();
                    }
                }

                if (notificationId != null && notification.id == notificationId.intValue())
                    break;
            }
        }

        // Runs after the lock is released; the whole state is then persisted.
        if (appModel != null)
            appModel.refreshOnboarding();

        saveToStorage();
    }

    /**
     * Runs refreshFromServer from service.queue instead of the caller. A non-null list is used in
     * place of fetching user notifications.
     */
    private void refreshOnWorker(@Nullable final List<UserNotification> initialNotifList) {
        service.queue.post(new Runnable() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void run() {
                refreshFromServer(initialNotifList);
            }
        });
    }

    /**
     * Rebuilds the list from scratch in this order: announcements, friend requests, the prompt if
     * one is due, then _notifications, and finally sorts it by NOTIFICATION_ORDER. Entries that
     * fail to convert are dropped. Converted items take their read state from the maps, so earlier
     * local reads survive the rebuild.
     */
    private void replaceNotifications(@NonNull final List<UserNotification> _notifications, @NonNull final List<StoreAnnouncement> announcements, @NonNull final List<FriendRequest> friendRequests) {
        synchronized (notifications) {
            notifications.clear();

            for (final StoreAnnouncement announcement : announcements) {
                final UserNotification notification = announcementToNotification(announcement);

                if (notification == null)
                    continue;

                notifications.add(notification);
            }

            for (final FriendRequest friendRequest : friendRequests) {
                final UserNotification notification = friendRequestToNotification(friendRequest);

                if (notification == null)
                    continue;

                notifications.add(notification);
            }

            final UserNotification prompt = currentPromptNotification();

            if (prompt != null)
                notifications.add(prompt);

            notifications.addAll(_notifications);

            Collections.sort(notifications, NOTIFICATION_ORDER);
        }

        if (appModel != null)
            appModel.refreshOnboarding();

        saveToStorage();
    }

    /**
     * Treats the pairs 2/9, 6/10 and 111/113 as interchangeable and any other type as matching
     * only itself; for example (9, 2) is true and (2, 3) is false.
     */
    private static boolean isSameCategory(final int type1, final int type2) {
        if (type1 == 2 || type1 == 9)
            return (type2 == 2 || type2 == 9);

        if (type1 == 6 || type1 == 10)
            return (type2 == 6 || type2 == 10);

        if (type1 == 111 || type1 == 113)
            return (type2 == 111 || type2 == 113);

        return (type1 == type2);
    }

    /**
     * Linear search; returns the first entry with that id, or null.
     */
    @Nullable
    private UserNotification findNotification(final int notificationId) {
        synchronized (notifications) {
            for (final UserNotification notification : notifications) {
                if (notification.id == notificationId)
                    return notification;
            }

            return null;
        }
    }

    /**
     * Matches an incoming event to an unread entry of the same category with the same
     * extra_obj_id. For event types 3, 4, 7, 8, 112 and 114, related_obj_id must match too. An
     * event missing either id, or with a type outside KNOWN_TYPE_IDS, never matches, and the first
     * hit in list order wins.
     */
    @Nullable
    private UserNotification findMatchingNotification(@NonNull final NotificationData data) {
        if (data.relatedObjId != null && data.extraObjId != null && NotificationData.KNOWN_TYPE_IDS.contains(data.type)) {
            final List<Integer> requirePos = Arrays.asList(3, 4, 7, 8, 112, 114);

            synchronized (notifications) {
                for (final UserNotification notification : notifications) {
                    final boolean shouldCheckRelatedId;

                    if (requirePos.contains(data.type))
                        shouldCheckRelatedId = true;
                    else
                        shouldCheckRelatedId = false;

                    if (shouldCheckRelatedId && notification.related_obj_id != data.relatedObjId.intValue())
                        continue;

                    if (notification.read_at_epoch != -1)
                        continue;

                    if (!isSameCategory(data.type, notification.notification_type))
                        continue;

                    if (notification.extra_obj_id == data.extraObjId.intValue())
                        return notification;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the request has no other_user, since the text and avatar come from it. The
     * entry has type 201 and related_obj_id set to the request's user_id.
     */
    @Nullable
    private JSONObject friendRequestToJson(@NonNull final FriendRequest friendRequest) throws JSONException {
        if (friendRequest.other_user == null) {
            return null;
        }

        final JSONObject json = new JSONObject();

        json.put("id", friendRequest.id);
        json.put("notification_type", 201);
        json.put("related_obj_id", friendRequest.user_id);
        json.put("extra_obj_id", -1);

        json.put("display_text", friendRequest.other_user.username + "\n" + service.getString(R.string.sent_you_a_friend_request));

        json.put("display_text_data", new JSONObject());

        final JSONArray imageList = new JSONArray();
        final JSONObject imageData = new JSONObject();

        imageData.put("url", friendRequest.other_user.avatar_thumb_url);
        imageData.put("thumb_url", friendRequest.other_user.avatar_thumb_url);

        imageList.put(imageData);

        json.put("image_list", imageList);

        json.put("content_updated_time_epoch", friendRequest.time_sent);

        final Long readTime = friendRequestReadTimes.get(friendRequest.id);

        // -1 marks the entry unread when no local read time was recorded for this request.
        json.put("read_at_epoch", readTime == null? -1 : readTime.longValue());

        return json;
    }

    /**
     * Type 301, with extra_obj_id carrying the announcement's priority.
     */
    @NonNull
    private JSONObject announcementToJson(@NonNull final StoreAnnouncement announcement) throws JSONException {
        final JSONObject json = new JSONObject();

        json.put("id", announcement.id);
        json.put("notification_type", 301);
        json.put("related_obj_id", -1);
        json.put("extra_obj_id", announcement.priority);

        // Example: subject "Sale", message "Today\n Cafe", store_name "Cafe" gives "Sale\nToday\n
        // Cafe". It ends with "\n Cafe", so it is cut to "Sale\nToday" and becomes
        // "Sale\nToday\n\nCafe", and the store name appears once, after a blank line.
        String displayText = (announcement.subject + "\n" + announcement.message);

        if (!CommonUtils.isEmpty(announcement.store_name)) {
            final String endTag = ("\n " + announcement.store_name);

            if (displayText.endsWith(endTag))
                displayText = displayText.substring(0, displayText.length() - endTag.length()).trim();

            displayText = displayText + "\n\n" + announcement.store_name;
        }

        json.put("display_text", displayText);

        json.put("display_text_data", new JSONObject());

        json.put("metadata", AbstractResource.resourceListToJSONArray(announcement.metadata));

        final JSONArray imageList = new JSONArray();
        final JSONObject imageData = new JSONObject();

        imageData.put("url", announcement.store_logo_url);
        imageData.put("thumb_url", announcement.store_logo_url);

        imageList.put(imageData);

        json.put("image_list", imageList);

        json.put("content_updated_time_epoch", announcement.sent_time);

        final Long readTime = announcementReadTimes.get(announcement.id);

        json.put("read_at_epoch", readTime == null? -1 : readTime.longValue());

        return json;
    }

    /**
     * Issues up to three requests. User notifications are fetched only when no initial list is
     * given, announcements are always fetched for the current school id, and friend requests only
     * with a signed-in user, otherwise an empty list stands in.
     */
    private void refreshFromServer(@Nullable final List<UserNotification> initialNotifList) {
        @SuppressWarnings("unchecked")
        final GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>   noticesRequest = (initialNotifList == null? new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() : null);

        if (noticesRequest != null)
            service.getApiBridge().getUserNotifications(200, noticesRequest);

        final GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>  annsRequest    = new GetRequestCallBack<>();

        service.getApiBridge().getStoreAnnouncements(service.errorHandler.getSchoolId(), 1, 200, annsRequest);

        final GetRequestCallBack<ResourcesListResource<FriendRequest>>      frsRequest     = (service.getErrorHandler().getCurrentUser() != null? new GetRequestCallBack<ResourcesListResource<FriendRequest>>() : null);

        if (frsRequest != null)
            service.getApiBridge().getFriendRequestIncoming(1, 200, frsRequest);

        List<UserNotification> oIndies = (noticesRequest == null? initialNotifList : ResourcesListResource.getList(noticesRequest));
        final List<StoreAnnouncement> indeciesList = ResourcesListResource.getList(annsRequest);
        final List<FriendRequest> frsList = (frsRequest == null? new ArrayList<FriendRequest>() : ResourcesListResource.getList(frsRequest));

        // If any of the three lists is null, the current inbox is left unchanged; the gate is
        // still exited below.
        if (oIndies != null && indeciesList != null && frsList != null)
            replaceNotifications(oIndies, indeciesList, frsList);

        if (refreshGate.exit())
            refresh();
    }

    /**
     * Each stored value is parsed in its own try, so a corrupt entry leaves only that collection
     * empty. The read-time maps are stored as JSON objects keyed by decimal ids, which
     * Integer.parseInt turns back into map keys.
     */
    private void loadFromStorage() {
        synchronized (notifications) {
            notifications.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();

            try {
                final String noticesStr = UiUtils.getStringPref(service, "NotificationCenter", "StoredNotifications", "[]");

                notifications.addAll(ResourceFactory.createResourcesListFromJSON(UserNotification.class, noticesStr));
            }
            catch (final Throwable t) {
                t.printStackTrace();
            }

            try {
                final String annViews = UiUtils.getStringPref(service, "NotificationCenter", "AnnouncementsReadTimes", "{}");
                final JSONObject annViewsJson = new JSONObject(annViews);
                final Iterator<String> itr = annViewsJson.keys();

                while (itr.hasNext()) {
                    final String annId = itr.next();
                    final long readTime = annViewsJson.getLong(annId);

                    announcementReadTimes.put(Integer.parseInt(annId), readTime);
                }
            }
            catch (final Throwable t) {
                t.printStackTrace();
            }

            try {
                final String frViews = UiUtils.getStringPref(service, "NotificationCenter", "FriendRequestsReadTimes", "{}");
                final JSONObject frViewsJson = new JSONObject(frViews);
                final Iterator<String> itr = frViewsJson.keys();

                while (itr.hasNext()) {
                    final String frId = itr.next();
                    final long readTime = frViewsJson.getLong(frId);

                    friendRequestReadTimes.put(Integer.parseInt(frId), readTime);
                }
            }
            catch (final Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Writes the list and both maps as JSON strings. All three writes share one try, so an
     * exception stops the writes after it.
     */
    private void saveToStorage() {
        synchronized (notifications) {
            try {
                UiUtils.putStringPref(service, "NotificationCenter", "StoredNotifications", AbstractResource.resourceListToJSONArray(notifications).toString());

                final JSONObject annViews = new JSONObject();

                for (final Integer annId : announcementReadTimes.keySet()) {
                    annViews.put(annId.toString(), announcementReadTimes.get(annId));
                }

                UiUtils.putStringPref(service, "NotificationCenter", "AnnouncementsReadTimes", annViews.toString());

                final JSONObject frViews = new JSONObject();

                for (final Integer frId : friendRequestReadTimes.keySet()) {
                    frViews.put(frId.toString(), friendRequestReadTimes.get(frId));
                }

                UiUtils.putStringPref(service, "NotificationCenter", "FriendRequestsReadTimes", frViews.toString());
            }
            catch (final Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Marks every unread entry of exactly this type. Unlike markReadLocally it neither saves nor
     * refreshes onboarding, so the caller has to call saveToStorage.
     */
    private void markTypeReadLocally(final int notificationType) {
        synchronized (notifications) {
            final long readTime = System.currentTimeMillis() / 1000;

            for (int i = 0 ; i < notifications.size() ; ++i) {
                final UserNotification notification = notifications.get(i);

                if (notification.notification_type == notificationType && notification.read_at_epoch == -1) {
                    try {
                        final JSONObject json = notification.toJSONObject();

                        json.put("read_at_epoch", readTime);

                        notifications.set(i, new UserNotification(json));
                    }
                    catch (final Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Null when evaluatePrompt reports no prompt, or when conversion fails.
     */
    @Nullable
    private UserNotification currentPromptNotification() {
        final PromptState managerState = service.appState.ratingPrompt.evaluatePrompt();

        if (managerState == null)
            return null;

        try {
            return new UserNotification(promptToJson(managerState));
        }
        catch (final Throwable t) {
            t.printStackTrace();

            return null;
        }
    }

    /** Dismisses the emergency notification last updated at the given time (epoch seconds) and marks it read. */
    public void markEmergencyNotificationRead(final long contentUpdatedTimeEpoch) {
        // Acts only when the stored emergency notification has the given timestamp, so a dismissal
        // for an older one leaves the current one in place.
        final UserNotification emergency = service.appState.groupModel.getEmergencyNotification();

        if (emergency == null || emergency.content_updated_time_epoch != contentUpdatedTimeEpoch)
            return;

        service.appState.groupModel.setNotification(null);
        markRead(emergency.id);
    }

    /**
     * Does nothing for an unknown id or for an entry already read (read_at_epoch other than -1).
     */
    public void markRead(final int _notificationId) {
        final UserNotification notification = findNotification(_notificationId);

        if (notification == null)
            return;

        if (notification.read_at_epoch != -1)
            return;

        // Local types record a read time in their map before marking, so the entry stays read when
        // replaceNotifications rebuilds it.
        if (notification.notification_type == 301)
            announcementReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
        else if (notification.notification_type == 201)
            friendRequestReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
        else if (notification.notification_type == -3)
            service.appState.ratingPrompt.markRead();
        else {
            // Server-side notifications are marked locally only once the server confirms
            service.getApiBridge().putUserNotification(_notificationId, new PutRequestCallBack<PlainTextResource>() {
                @SuppressWarnings("synthetic-access")
                @Override
                protected void requestResult(@Nullable final PlainTextResource result, final int resultCode, final String debugDetails) {
                    if (resultCode == 200)
                        markReadLocally(_notificationId);
                }
            });

            return;
        }

        markReadLocally(_notificationId);
    }

    /**
     * Events of types 301 and 302 are ignored. When no entry matches yet, the inbox is refreshed
     * and the match is retried once in the refresh callback.
     */
    public void handleEvent(@Nullable final NotificationData data) {
        if (data == null)
            return;

        if (data.type == 301 || data.type == 302)
            return;

        final UserNotification presInbox = findMatchingNotification(data);

        if (presInbox == null) {
            refresh(new Runnable() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void run() {
                    final UserNotification inbo = findMatchingNotification(data);

                    if (inbo != null)
                        markRead(inbo.id);
                }
            });

            return;
        }

        markRead(presInbox.id);
    }

    /**
     * With a signed-in user, everything is fetched. With no user and no school id, the inbox is
     * rebuilt empty apart from any due prompt. With only a school id, announcements are fetched
     * alongside an empty user-notification list.
     */
    public void refresh(@Nullable final Runnable callback) {
        if (!refreshGate.enterOrQueue(callback))
            return;

        if (service.getErrorHandler().getCurrentUser() != null)
            refreshOnWorker(null);
        else if (service.getErrorHandler().getSchoolId() == null) {
            // This branch does not go through service.queue, so it has to leave the gate itself.
            replaceNotifications(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());

            if (refreshGate.exit())
                refresh();
        }
        else
            refreshOnWorker(new ArrayList<>());
    }

    @Override
    void activate() {
        appModel = service.appState;

        // Restores the saved inbox and read times without contacting the server.
        loadFromStorage();
    }

    @Override
    public void deactivate() {
        // Clearing before saveToStorage overwrites the stored inbox and both read-time maps with
        // empty values.
        synchronized (notifications) {
            notifications.clear();
            announcementReadTimes.clear();
            friendRequestReadTimes.clear();
        }

        saveToStorage();
    }

    /**
     * read_at_epoch of -1 marks an unread entry throughout this class; the result is a new list.
     */
    public List<UserNotification> getUnreadNotifications() {
        final List<UserNotification> returned = new ArrayList<>();

        synchronized (notifications) {
            for (final UserNotification notif : notifications) {
                if (notif.read_at_epoch == -1)
                    returned.add(notif);
            }
        }

        return returned;
    }

    public int getUnreadCount() {
        synchronized (notifications) {
            int count = 0;

            for (final UserNotification notification : notifications) {
                if (notification.read_at_epoch == -1)
                    ++count;
            }

            return count;
        }
    }

    /** Latest time (epoch seconds) an announcement or a friend request was read, 0 if none. */
    public long getLastSeenTime() {
        synchronized (notifications) {
            // The nested call re-enters the same monitor, which Java's intrinsic locks allow.
            long latest = getLastOpenedTime();

            for (final Long readTime : friendRequestReadTimes.values()) {
                latest = Math.max(latest, readTime);
            }

            return latest;
        }
    }

    /** Latest time (epoch seconds) an announcement was read, 0 if none. */
    public long getLastOpenedTime() {
        synchronized (notifications) {
            long latest = 0;

            for (final Long readTime : announcementReadTimes.values()) {
                latest = Math.max(latest, readTime);
            }

            return latest;
        }
    }

    /**
     * Counts only unread entries of types 1 and 5.
     */
    public int getUnreadActionCount() {
        synchronized (notifications) {
            int count = 0;

            for (final UserNotification notification : notifications) {
                if (notification.read_at_epoch == -1 && (notification.notification_type == 1 || notification.notification_type == 5))
                    ++count;
            }

            return count;
        }
    }

    /**
     * A copy taken under the lock, so callers can iterate it while refreshes replace the live
     * list.
     */
    @NonNull
    public List<UserNotification> getNotifications() {
        synchronized (notifications) {
            return new ArrayList<>(notifications);
        }
    }

    public void refresh() {
        refresh((Runnable) null);
    }

    /**
     * Local types get read times, are marked at once and saved. The server is then asked to mark
     * all its notifications read, and only a 200 reply marks the remaining entries locally.
     */
    public void markAllRead() {
        if (getUnreadCount() <= 0)
            return;

        // The group model's unread count is reset right away, before the server replies.
        service.appState.groupModel.setUnreadCount(0);

        for (final UserNotification notification : getNotifications()) {
            if (notification.notification_type == 301)
                announcementReadTimes.put(notification.id, System.currentTimeMillis() / 1000);

            if (notification.notification_type == 201)
                friendRequestReadTimes.put(notification.id, System.currentTimeMillis() / 1000);
        }

        markTypeReadLocally(301);
        markTypeReadLocally(201);

        saveToStorage();

        service.getApiBridge().putUserNotification(null, new PutRequestCallBack<PlainTextResource>() {
            @SuppressWarnings("synthetic-access")
            @Override
            protected void requestResult(@Nullable final PlainTextResource result, final int resultCode, final String debugDetails) {
                if (resultCode == 200)
                    markReadLocally((Integer) null);
            }
        });
    }

    /**
     * Removes the first prompt entry, then rebuilds from the rest. The copy is needed because
     * replaceNotifications clears the list before adding its argument. The rebuild also adds a
     * prompt back if evaluatePrompt still returns one.
     */
    public void dismissPrompt() {
        synchronized (notifications) {
            for (int i = 0 ; i < notifications.size() ; ++i) {
                if (notifications.get(i).notification_type == -3) {
                    notifications.remove(i);
                    break;
                }
            }

            replaceNotifications(new ArrayList<>(notifications), new ArrayList<>(), new ArrayList<>());
        }
    }
}
