package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.AppModel;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads per-user data (notifications, favorites, groups, channels, onboarding) into
 * config.groupModel and reloads it on session and page events.
 */
public class UserDataController extends BaseController {

    /**
     * Same coalescing as AppStartupController. favoritesGuard covers full loads,
     * notificationsGuard covers validOnly loads.
     */
    private final com.jalladex.utils.concurrent.SerialGate favoritesGuard = new com.jalladex.utils.concurrent.SerialGate();
    private final com.jalladex.utils.concurrent.SerialGate notificationsGuard = new com.jalladex.utils.concurrent.SerialGate();
    private com.jalladex.controller.mainactivity.listener.ActivityListener mainActivityListener;
    private final com.jalladex.listeners.EmptyPageListener serviceEventListener;
    private final com.jalladex.controller.service.listeners.SessionListener sessionListener;
    private final com.jalladex.controller.service.hooks.NoOpLifecycleListener personaListener;

    UserDataController(MainController app, AppModel config) {
        super(app, config);
        // Listeners are registered before the initial onSessionChanged() so events during that
        // fetch are not missed.
        mainActivityListener = new com.jalladex.controller.mainactivity.listener.EmptyActivityListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                if (isForeground) {
                    onSessionChanged();
                }
            }
        };
        app.getActivity().addListener(mainActivityListener);
        serviceEventListener = new com.jalladex.listeners.EmptyPageListener() {

            @Override
            public boolean onNotificationHandled(com.jalladex.controller.service.notification.NotificationData event) {
                if (event.type == 5) {
                    reloadSocialGroups();
                }
                return false;
            }

            @Override
            public void onRequestFailed(com.jalladex.controller.service.notification.NotificationData event) {
                // Type 211 refreshes the current user; type -1 reloads the inbox count.
                if (event.type == 211) {
                    app.apiManager.refreshCurrentUser();
                } else if(event.type == -1){
                    loadUnreadCount();
                }
            }

            @Override
            public void onResume() {
                reloadSocialGroups();
                reloadChannels();
                reloadChannelRequests();
                loadSocialFeatureFlag();
            }

            @Override
            public void onPause() {
                // Timestamps are copied from settings first so the unread count below uses them.
                loadNotificationState();
                updateUnreadCount();
            }

            @Override
            public void onLoadingStarted() {
                app.getSettingsManager().refresh();
            }
        };
        config.addListener(serviceEventListener);
        sessionListener = new com.jalladex.controller.service.listeners.SessionListener() {
            @Override
            public void onSessionChanged() {
                UserDataController.this.onSessionChanged();
            }
        };
        app.getUserService().addListener(sessionListener);
        personaListener = new com.jalladex.controller.service.hooks.NoOpLifecycleListener() {
            @Override
            public void onStart() {
                // Signed out, only the notification cache is reset; favorites load only for a
                // signed-in user.
                if (app.getUserService().getCurrentUser() == null) {
                    resetNotificationCache();
                    return;
                }
                reloadFavorites();
            }
        };
        app.getSettings().addListener(personaListener);
        onSessionChanged();
    }

    /**
     * With doFetch false nothing happens. The cache reset runs first, before the loads.
     */
    private void onSessionRefresh(boolean doFetch) {
        if (doFetch) {
            resetNotificationCache();
            loadUnreadCount();
            loadNotificationCategories();
            reloadSocialGroups();
            reloadChannels();
            reloadChannelRequests();
            loadSocialFeatureFlag();
            reloadFavorites();
            loadOnboarding();
        }
    }

    private void loadNotificationState () {
        config.groupModel.setLastSeenTime(app.getSettingsManager().getLastSeenTime());
        config.groupModel.setLastOpenedTime(app.getSettingsManager().getLastOpenedTime());
    }

    private void resetNotificationCache() {
        if (app.getUserService().getCurrentUser() == null) app.getSettingsManager().deactivate(); // signed in: the read marks stay
        app.getSettingsManager().refresh();
    }

    /**
     * Counts unread type-301 notifications and stores the first unread one with extra_obj_id 0 as
     * the latest. An empty list stores 0 and null.
     */
    private void updateUnreadCount() {
        List<UserNotification> rawList = app.getSettingsManager().getNotifications();
        List<UserNotification> messages = new ArrayList<>();
        for (UserNotification notification : rawList) {
            if (notification.notification_type == 301) messages.add(notification);
        }
        UserNotification latest = null;
        int count = 0;
        if (!messages.isEmpty()) {
            long lastSeen = config.groupModel.getLastSeenTime();
            long lastOpened = config.groupModel.getLastOpenedTime();
            // The loop stops at the first message stale against both times, so entries after it
            // are never counted and the result depends on list order.
            for (UserNotification notification : messages) {
                // Stop at the first message that is older than both timestamps
                if (notification.content_updated_time_epoch <= lastSeen && notification.content_updated_time_epoch <= lastOpened) break;
                // With lastSeen 100 and lastOpened 200, a message at 150 counts only if its
                // extra_obj_id is non-zero; at 90 the loop stops.
                if (notification.extra_obj_id == 0){
                    if (notification.content_updated_time_epoch > lastOpened) {
                        count++;
                        if (latest == null) latest = notification;
                    }
                } else {
                    if (notification.content_updated_time_epoch > lastSeen) count++;
                }
            }
        }
        // Written even when nothing changed, so a count of 0 clears an earlier one.
        config.groupModel.setUnreadCount(count);
        config.groupModel.setLatestNotification(latest);
    }

    private void loadNotificationCategories(){
        app.getApiManager().getUserNotificationCategories(new GetRequestCallBack<ResourcesListResource<UserNotificationCategory>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserNotificationCategory> result) {
                if (result == null) return;
                config.groupModel.setNotificationCategories(result.resourcesList);
            }
        });
    }

    private void reloadFavorites(){
        loadFavorites(false, null);
    }

    private void loadOnboarding(){
        // Fetched once per stored value. A null response leaves it unset so a later session
        // refresh retries.
        if (config.groupModel.getOnboarding() != null) return;
        app.getApiManager().getUserOnboarding(new GetRequestCallBack<UserOnboarding>(){
            @Override
            protected void requestResult(@Nullable UserOnboarding result) {
                if (result != null) {
                    config.groupModel.setOnboarding(result);
                }
            }
        });
    }

    private void onSessionChanged(){
        // Only login state 2 fetches; every other state is a no-op.
        onSessionRefresh(app.getUserService().getLoginState() == 2);
    }

    public void loadUnreadCount() {
        app.getApiManager().getUnreadInboxCount(new com.jalladex.utils.NonNullResultCallback<Integer>() {
            @Override
            public void result(@NonNull Integer result) {
                config.groupModel.setInboxCount(result);
            }
        });
    }

    public void setLastSeenTime(long lastSeenTime){
        config.groupModel.setLastSeenTime(lastSeenTime);
        // The unread count is recomputed at once from the new time.
        updateUnreadCount();
    }

    public void loadSocialGroups(final @Nullable com.jalladex.utils.ResultCallback<Void> callback) {
        app.getApiManager().getAllSocialGroups(new com.jalladex.utils.ResultCallback<List<SocialGroup>>() {
            @Override
            public void result(@Nullable List<SocialGroup> result) {
                if (result != null) {
                    config.groupModel.setSocialGroups(result);
                }
                // The callback runs whether or not a list came back. A null result keeps the
                // stored groups.
                com.jalladex.utils.ResultCallback.result(callback, null);
            }
        });
    }

    @Override
    void onForegroundChanged(boolean isForeground){
        app.getActivity().removeListener(mainActivityListener);
        config.removeListener(serviceEventListener);
        app.getUserService().removeListener(sessionListener);
        app.getSettings().removeListener(personaListener);
    }

    public void loadFavorites(final boolean validOnly, final @Nullable GetRequestCallBack<ResourcesListResource<UserFavorite>> callback) {
        // Only calls without a callback go through a gate. Calls with one neither enter nor exit
        // it.
        if (callback == null) {
            if (validOnly && !notificationsGuard.enter()) return;
            if (!validOnly && !favoritesGuard.enter()) return;
        }
        GetRequestCallBack<ResourcesListResource<UserFavorite>> fetchAllCallback = new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserFavorite> result) {
                if (callback == null) {
                    // A requested rerun drops this result.
                    if (validOnly && notificationsGuard.exit()) {
                        loadFavorites(true, null);
                        return;
                    }
                    if (!validOnly && favoritesGuard.exit()) {
                        loadFavorites(false, null);
                        return;
                    }
                }

                if (result == null) return;
                List<UserFavorite> favorites;
                if (validOnly) {
                    List<UserFavorite> validFavorites = new ArrayList<>();
                    // validOnly keeps only favorites with a non-null id.
                    for (UserFavorite f : result.resourcesList) {
                        if (f.id != null) validFavorites.add(f);
                    }
                    favorites = validFavorites;
                } else {
                    favorites = result.resourcesList;
                }
                config.groupModel.setFavorites(favorites);
            }
        };
        app.getApiManager().getUserFavorites(validOnly, fetchAllCallback, callback);
    }

    public void refreshPostCategories() {
        app.cacheManager.loadSocialCategories();
    }

    public void reloadSocialGroups(){
        loadSocialGroups(null);
    }

    public void setLastAnnouncementTime(long lastOpenedTime) {
        config.groupModel.setLastOpenedTime(lastOpenedTime);
        updateUnreadCount();
    }

    void loadChannels(final @Nullable com.jalladex.utils.ResultCallback<Void> callback) {
        app.getApiManager().getUserChannels(new com.jalladex.utils.ResultCallback<List<Channel>>() {
            @Override
            public void result(@Nullable List<Channel> result) {
                if (result != null) {
                    config.groupModel.setChannels(result);
                }
                com.jalladex.utils.ResultCallback.result(callback, null);
            }
        });
    }

    public void reloadChannels() {
        loadChannels(null);
    }

    void loadChannelRequests(final @Nullable com.jalladex.utils.ResultCallback<Void> callback) {
        app.getApiManager().getUserChannelInvites(new com.jalladex.utils.ResultCallback<List<ChannelMembershipRequest>>() {
            @Override
            public void result(@Nullable List<ChannelMembershipRequest> result) {
                if (result != null) {
                    config.groupModel.setChannelRequests(result);
                }
                com.jalladex.utils.ResultCallback.result(callback, null);
            }
        });
    }

    public void reloadChannelRequests() {
        loadChannelRequests(null);
    }

    public void loadSocialFeatureFlag() {
        app.getApiManager().hasUseAsHosts(new com.jalladex.utils.ResultCallback<Boolean>() {
            @Override
            public void result(@Nullable Boolean result) {
                // A null result keeps the previous flag.
                if (result != null) {
                    config.groupModel.setSocialFeatureEnabled(result);
                }
            }
        });
    }
}
