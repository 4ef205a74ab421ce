/*
 * Chat delegate for UserProfilePage that runs a one-to-one chat with page.otherUser.
 * refreshContent creates the ChatComponent lazily, once the app configuration, the current user
 * and the other user are all available, and registers it as a killable resource of the page. Later
 * refreshes only refresh its header. Activity results with code 3 carry a thumbnail: before the
 * chat exists it is stored and later passed to the ChatComponent constructor, and after that it is
 * sent as a chat image.
 */
package com.jalladex.view.page.chat;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.mainactivity.listener.ActivityListener.ActivityResult;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.readyeducation.vistacollege.R;

class OtherUserChatDelegate extends UserPageDelegate {

    /**
     * Thumbnail received before the chat exists; given to the ChatComponent constructor.
     */
    @Nullable private Bitmap avatarBitmap = null;
    /**
     * Null until refreshContent has every prerequisite; it is never cleared once set.
     */
    @Nullable private ChatComponent chatHandler = null;

    OtherUserChatDelegate(final MainController controller, final MainViewController mainView, final UserProfilePage page) {
        super(controller, mainView, page);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_other_user_chat;
    }

    @Override
    public void initPageViews(final View v) {
        page.addActivityListener(new EmptyActivityListener() {

            @Override
            public void onResult(@NonNull final ActivityResult activityResult) {
                // Only result code 3 is handled; other results are ignored.
                if (activityResult.resultCode == 3) {
                    synchronized (this) {
                        if (chatHandler == null) {
                            avatarBitmap = activityResult.thumbnail;
                        } else {
                            chatHandler.sendImage(activityResult.thumbnail);
                        }
                    }
                }
            }
        });
    }

    @Override
    void onUserAction(@NonNull final User user, @NonNull final ActionCallback actionCallback) {
        // Hides the keyboard before leaving for the member's profile.
        UiUtils.hideKeyboard(controller.getActivity(), page.getView());

        // Opens the member view for the user, then hands the user id to the action callback.
        CommunityPermissions.openMember(mainView, user.id);

        actionCallback.performWithExtra(user.id);
    }

    @Override
    public int getTitleStringResId() {
        return R.string.chat;
    }

    @Override public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.OTHER_USER_CHAT; }

    @Override
    public void refreshContent() {

        // Each missing prerequisite returns before the header refresh too, so creation is retried
        // on the next refresh.
        if (chatHandler == null) {
            final AppConfiguration appConfiguration = controller.getUserSession().getSectionModel().getAppConfiguration();
            if (appConfiguration == null) {
                return;
            }

            final User currentUser = controller.getUserService().getCurrentUser();
            if (currentUser == null) {
                return;
            }

            final User otherUser = page.otherUser;
            if (otherUser == null) {
                return;
            }

            // The page title becomes the other user's username only when the chat is about to be
            // created.
            page.setTitleComponentText(otherUser.username);

            synchronized (this) {
                // This is checked again under the lock so that two overlapping refreshes cannot
                // create two components. The outer check avoids locking once the component exists.
                if (chatHandler == null) {
                    chatHandler = new ChatComponent(controller, mainView, page, appConfiguration, currentUser, otherUser, page.getView(), avatarBitmap);
                    // Registering the component with the page ties its lifetime to the page.
                    page.addKillableResource(chatHandler);
                }
            }
        }

        // Reached only when chatHandler is non-null, because every path that leaves it null
        // returns earlier.
        chatHandler.refreshHeader();

    }
}
