/*
 * Page about another user, chosen by userId, whose behaviour comes from a delegate picked by
 * pageType: 1 gives the chat delegate, and any other value the profile delegate. initComponents
 * lets the delegate set up views, then refreshes the UI on session refresh, on model refresh, on
 * matching notifications and once at start. Each refresh run captures the current user and app
 * configuration, keeping the last known values. It then loads the other user: on success it stores
 * the user, shows the more button, hides the wait view and has the delegate refresh on the UI
 * thread; on failure it closes the page with the error code.
 */
package com.jalladex.view.page.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;

import java.util.List;

public final class UserProfilePage extends ClosableSubPage {

    /**
     * Also used as the notification key, the logged page-view id and part of the unique page id.
     */
    private final int userId;
    private final int pageType;
    private final UserPageDelegate delegate;
    
    @Deprecated
    public UserProfilePage(final MainViewController mainView, final int userId, final int pageType) {
        super(mainView);
        this.userId = userId;
        this.pageType = pageType;

        this.delegate = (pageType == 1)? new OtherUserChatDelegate(this.controller, this.mainView, this): new OtherUserProfilePage(this.controller, this.mainView, this);
    }

    public int getUserId() { return userId; }

    /**
     * Hold the last non-null values seen, so a brief null from a service does not stop refreshes.
     */
    @Nullable private AppConfiguration appConfiguration = null;
    @Nullable private User currentUser = null;

    /**
     * Package-private so delegates can read it; null until the first successful getUser.
     */
    @Nullable User otherUser = null;

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return delegate.getAnalyticsCurrentContext();
    }

    @Override
    public int getLayoutID() {
        return delegate.getLayoutID();
    }

    @Override
    protected int getTitleStringResId() {
        return delegate.getTitleStringResId();
    }


    /**
     * The avatar and context buttons both go to the delegate and are ignored until otherUser has
     * loaded.
     */
    @Override protected void actionAvatarButton(@NonNull final ActionCallback callback) {
        actionContextButton(callback);
    }

    @Override protected void actionContextButton(@NonNull final ActionCallback callback) {
        final User user = otherUser;
        if (user == null) { return; }
        delegate.onUserAction(user, callback);
    }

    @Override
    protected void getViewedNotification(final List<NonNullPair<NotificationHelper.NotificationType, Integer>> notificationTypes) {
        // Viewing this page covers new chat message notifications from this user.
        notificationTypes.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_CHAT_MESSAGE, userId));
    }

    @Override
    @Nullable
    protected Integer getLogEventPageViewedExtraId() {
        return userId;
    }

    @Override
    public String getPageUniqueID() {
        // Appends userId and then pageType, so chat and profile pages for the same user get
        // different ids; user 42 with type 1 appends "421".
        return super.getPageUniqueID() + userId + pageType;
    }

    @Override
    public void initComponents(final View v) {
        // The more button stays hidden until the other user has loaded.
        setMoreButtonVisible(false);
        delegate.initPageViews(v);

        addSessionManagerListener(new SessionListener() {
            @Override
            public void onSessionRefreshed() {
                refreshUI();
            }
        });

        addModelListener(new EmptyPageListener() {
            @Override
            public void onRefresh() {
                refreshUI();
            }

            @Override
            public boolean onNotificationHandled(final NotificationData notification) {
                // Only notification types 201 and 211 for this user trigger a refresh.
                // Integer.valueOf(userId).equals also copes with a null notification.userId.
                if ((notification.type == 201 || notification.type == 211) && Integer.valueOf(userId).equals(notification.userId)) {
                    refreshUI();
                }
                return false;
            }
        });

        refreshUI();

    }

  @Override
    protected void refreshUIRun() {
        super.refreshUIRun();

        final User oldMe = currentUser;
        final User newMe = controller.getUserService().getCurrentUser();
        // A null current user does not overwrite one seen earlier.
        if (newMe == null && oldMe != null) {
            currentUser = oldMe;
        } else {
            currentUser = newMe;
        }

        final AppConfiguration edu = controller.getUserSession().getSectionModel().getAppConfiguration();
        if (edu != null) { //keep the last known configuration
            appConfiguration = edu;
        }

        if (currentUser == null || appConfiguration == null) {
            return; //too early to do anything, wait
        }

        // The user is fetched again on every refresh run that gets past the checks above.
        controller.getApiManager().getUser(userId, new GetRequestCallBack() {
            protected void onUserLoaded(@Nullable final User otherUser, final int errorCode, final String explanation) {
                if (otherUser == null) {
                    // A failed load closes the page using the error code.
                    closeSubPageWithHttpErrorCode(errorCode);
                    return;
                }

                UserProfilePage.this.otherUser = otherUser;
                UserProfilePage.this.setMoreButtonVisible(true);
                UserProfilePage.this.setWaitViewVisible(false);

                // delegate.refreshContent touches views, so it is run through runOnUiThread.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        delegate.refreshContent();

                    }
                });

            }

            @Override
            protected void requestResult(@Nullable final Object result, final int errorCode, final String explanation) {
                // The untyped result is cast to User for the typed handler.
                onUserLoaded((User) result, errorCode, explanation);
            }
        });
    }

}
