package com.jalladex.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's groups, channels, favorites and unread counters.
 *
 */
public class UnreadContentState extends BaseState {

    private int unreadCount;
    private int inboxCount;
    private long lastSeenTime;
    private long lastOpenedTime;
    private long primaryId = -1L;
    private long secondaryId = -1L;

    @Nullable
    private UserNotification emergencyNotification;
    @Nullable
    private UserOnboarding onboarding;
    private boolean socialFeatureEnabled;
    @Nullable
    private NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> storeSelection;

    @NonNull
    private List<UserNotificationCategory> notificationCategories = new ArrayList<>();
    @NonNull
    private List<SocialGroup> socialGroups = new ArrayList<>();
    @NonNull
    private List<Channel> channels = new ArrayList<>();
    @NonNull
    private List<ChannelMembershipRequest> channelRequests = new ArrayList<>();
    @NonNull
    private List<UserFavorite> favorites = new ArrayList<>();
    /** Title of each favorite (by id) as last seen while its item still existed. */
    @NonNull
    private final Map<Integer, String> favoriteTitles = new HashMap<>();

    UnreadContentState(REService service, AppModel model) {
        super(service, model);
    }

    /** Unread announcements, shown on the campus tab. */
    public synchronized int getCampusUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int count) {
        synchronized (this) {
            unreadCount = count;
        }
        model.dispatcher.onExpand();
    }

    /** The newest emergency announcement not opened yet (null: none). */
    public void setLatestNotification(@Nullable UserNotification notification) {
        setNotification(notification);
    }

    /** Unread chat messages. */
    public synchronized int getChatUnreadCount() {
        return inboxCount;
    }

    public void setInboxCount(int count) {
        synchronized (this) {
            inboxCount = count;
        }
        model.dispatcher.onSwipe();
    }

    /** Groups the user was invited to and has not joined yet. */
    public synchronized int getGroupUnreadCount() {
        return channelRequests.size();
    }

    /** Unread notifications: announcements and chat messages. */
    public synchronized int getNotificationUnreadCount() {
        return unreadCount + inboxCount;
    }

    @Nullable
    public synchronized UserNotification getEmergencyNotification() {
        return emergencyNotification;
    }

    public void setNotification(@Nullable UserNotification notification) {
        boolean isNew;
        synchronized (this) {
            isNew = notification != null && (emergencyNotification == null || emergencyNotification.id != notification.id);
            emergencyNotification = notification;
        }
        if (isNew) {
            model.dispatcher.onScroll();
        }
    }

    public synchronized void setNotificationCategories(@Nullable List<UserNotificationCategory> categories) {
        notificationCategories = categories == null ? new ArrayList<UserNotificationCategory>() : new ArrayList<>(categories);
    }

    @NonNull
    public synchronized List<UserNotificationCategory> getNotificationCategories() {
        return new ArrayList<>(notificationCategories);
    }

    @Nullable
    public synchronized SocialGroup getGroup(@Nullable Integer groupId) {
        for (SocialGroup group : socialGroups) {
            if (groupId != null && group.id == groupId) {
                return group;
            }
        }
        return null;
    }

    @Nullable
    public SocialGroup getGroupById(int groupId) {
        return getGroup(groupId);
    }

    @Nullable
    public SocialGroup getSocialGroup(@Nullable Integer groupId) {
        return getGroup(groupId);
    }

    @Nullable
    public synchronized SocialGroup getCalendarGroup(int calendarId) {
        for (SocialGroup group : socialGroups) {
            if (group.group_type == SocialGroup.SocialGroupType.TYPE_CALENDAR.code && group.related_obj_id == calendarId) {
                return group;
            }
        }
        return null;
    }

    public boolean isMember(int groupId) {
        SocialGroup group = getGroup(groupId);
        return group != null && group.is_member;
    }

    public boolean isAnnouncementRead(int announcementId) {
        return model.readBooleanPref("course_announcement_read_" + announcementId, false);
    }

    public void markAnnouncementRead(int announcementId) {
        model.writeBooleanPref("course_announcement_read_" + announcementId, true);
    }

    @NonNull
    public synchronized List<SocialGroup> getSocialGroups() {
        return new ArrayList<>(socialGroups);
    }

    public void setSocialGroups(@NonNull List<SocialGroup> groups) {
        synchronized (this) {
            socialGroups = new ArrayList<>(groups);
        }
        model.dispatcher.onFocus();
    }

    @Nullable
    public synchronized Channel getChannel(@Nullable Integer channelId) {
        for (Channel channel : channels) {
            if (channelId != null && channel.id == channelId) {
                return channel;
            }
        }
        return null;
    }

    @NonNull
    public synchronized List<Channel> getChannels() {
        return new ArrayList<>(channels);
    }

    public void setChannels(@NonNull List<Channel> newChannels) {
        synchronized (this) {
            channels = new ArrayList<>(newChannels);
        }
        model.dispatcher.onHide();
    }

    @NonNull
    public synchronized List<ChannelMembershipRequest> getChannelMembershipRequests() {
        return new ArrayList<>(channelRequests);
    }

    public void setChannelRequests(@NonNull List<ChannelMembershipRequest> requests) {
        synchronized (this) {
            channelRequests = new ArrayList<>(requests);
        }
        model.dispatcher.onFling();
        model.dispatcher.onSwipe();
    }

    @NonNull
    public synchronized List<UserFavorite> getFavorites() {
        return new ArrayList<>(favorites);
    }

    public void setFavorites(@NonNull List<UserFavorite> newFavorites) {
        synchronized (this) {
            favorites = new ArrayList<>(newFavorites);
            for (UserFavorite favorite : favorites) {
                CampusLink link = favorite.getObjAsCampusLink();
                if (favorite.id != null && link != null) favoriteTitles.put(favorite.id, link.name);
            }
        }
        model.dispatcher.onShow();
    }

    /** Ids of the user's favorites whose item no longer exists. */
    @NonNull
    public synchronized List<Integer> getRemovedFavoriteIds() {
        List<Integer> ids = new ArrayList<>();
        for (UserFavorite favorite : favorites) {
            if (favorite.id != null && favorite.getObjAsCampusLink() == null) ids.add(favorite.id);
        }
        return ids;
    }

    @Nullable
    public synchronized String getRemovedFavoriteTitle(int favoriteId) {
        return favoriteTitles.get(favoriteId);
    }

    @Nullable
    public synchronized UserOnboarding getOnboarding() {
        return onboarding;
    }

    public void setOnboarding(@Nullable UserOnboarding newOnboarding) {
        synchronized (this) {
            onboarding = newOnboarding;
        }
        model.dispatcher.onRefresh();
    }

    public synchronized boolean isSocialFeatureEnabled() {
        return socialFeatureEnabled;
    }

    public void setSocialFeatureEnabled(boolean enabled) {
        synchronized (this) {
            if (socialFeatureEnabled == enabled) {
                return;
            }
            socialFeatureEnabled = enabled;
        }
        model.dispatcher.onResume();
    }

    public void addUserFavorite(@NonNull UserFavorite favorite) {
        synchronized (this) {
            favorites.add(favorite);
        }
        model.dispatcher.onShow();
    }

    public void removeUserFavorite(int favoriteId) {
        synchronized (this) {
            for (int i = favorites.size() - 1; i >= 0; --i) {
                Integer id = favorites.get(i).id;
                if (id != null && id == favoriteId) {
                    favorites.remove(i);
                }
            }
        }
        model.dispatcher.onShow();
    }

    @Nullable
    public synchronized NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> getUseAsMemberData() {
        return storeSelection;
    }

    public void saveStoreSelection(@Nullable NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> selection) {
        synchronized (this) {
            storeSelection = selection;
        }
        model.dispatcher.onHide();
    }

    public synchronized long getLastSeenTime() {
        return lastSeenTime;
    }

    public synchronized void setLastSeenTime(long time) {
        lastSeenTime = time;
    }

    public synchronized long getLastOpenedTime() {
        return lastOpenedTime;
    }

    public synchronized void setLastOpenedTime(long time) {
        lastOpenedTime = time;
    }

    public synchronized void setPrimaryId(long id) {
        primaryId = id;
    }

    public synchronized void setSecondaryId(long id) {
        secondaryId = id;
    }

    public void clearAll() {
        synchronized (this) {
            unreadCount = 0;
            inboxCount = 0;
            emergencyNotification = null;
            onboarding = null;
            socialFeatureEnabled = false;
            storeSelection = null;
            notificationCategories = new ArrayList<>();
            socialGroups = new ArrayList<>();
            channels = new ArrayList<>();
            channelRequests = new ArrayList<>();
            favorites = new ArrayList<>();
        }
        model.dispatcher.onFocus();
        model.dispatcher.onHide();
        model.dispatcher.onSwipe();
        model.dispatcher.onExpand();
    }
}
