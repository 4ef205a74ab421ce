/*
 * Feed for one channel. setChannelId sets the id, pushes it into the ChannelWallFilterPage adapter
 * and reloads. Every refresh also schedules a header and search update on the UI thread, which
 * hides the composer and turns off search while there is no channel or no current user. Page model
 * and session listeners keep rows current, prepend new posts for this channel, and reload on
 * onHide or when getLoginState returns 2. The composer avatar switches to the use-as-member
 * identity whenever that data exists.
 */
package com.jalladex.view.page.community.wall.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.adapter.ChannelWallFilterPage;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;
import com.jalladex.view.page.community.wall.editor.NewChannelPostPage;

import java.util.List;

public class ChannelWallList extends AbstractWallList<ChannelPost> {

    /**
     * Null until a channel is chosen; while it is null, incoming posts are ignored, the header is
     * hidden and the composer does nothing.
     */
    private Integer channelId;

    public ChannelWallList(MainController controller, MainViewController appView, @NonNull BasePage page, View rootView) {
        super(controller, appView, page, rootView);
        bindListeners();
        page.addModelListener(new EmptyPageListener() {

            @Override public void onChannelPostAdded(@NonNull final ChannelPost post) {
                // Posts for other channels, or any post while no channel is set, are ignored.
                if (channelId == null || post.channel_id != channelId) { return; }
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.prependItem(post);
                        wallList.onPause();
                    }
                });
            }

            @Override
            public boolean onNotificationHandled(NotificationData data) {
                // Only notifications of type 111 that carry an object id refresh a row; the method
                // always returns false.
                if (data.type == 111 && data.extraObjId != null) {
                    wallList.updateItemById(data.extraObjId);
                }
                return false;
            }

            @Override
            public void onChannelCommentRemoved(@NonNull ChannelComment removedComment) {
                wallList.updateItemById(removedComment.parent_post_id);
            }

            @Override
            public void onChannelPostRemoved(@NonNull ChannelPost removedPost) {
                wallList.replaceItem(removedPost);
            }

            @Override
            public void onRangeUpdated(int oldCount, int newCount) {
                wallList.updateItemById(oldCount);
            }

            @Override
            public void onSelected(final int index) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.removeItemById(index);
                    }
                });
            }


            @Override
            public void onWarning(int index) {
                wallList.updateItemById(index);
            }

            @Override
            public void onHide() {
                reload();
            }
        });
        page.addSessionManagerListener(new SessionListener() {
            @Override public void onSessionChanged() {
                // Reloads only when getLoginState returns 2.
                if (controller.getUserService().getLoginState() == 2) {
                    reload();
                }
            }
        });
        // refreshHeader runs before the equality check in setChannelId, so this call rebinds the
        // header even when the id does not change.
        this.setChannelId((Integer)null);
    }

    /**
     * After updating the header it calls applyAccTravOrder on the page and refreshExclusions on
     * the search component, all on the UI thread.
     */
    private void scheduleHeaderUpdate() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                updateHeaderState();
                ChannelWallList.this.page.applyAccTravOrder();
                if (searchInfo != null) {
                    searchInfo.refreshExclusions();
                }
            }
        });
    }

    /**
     * The checks run in order. Without a channel, the header is hidden and search turned off
     * before the user is even looked up. With both a channel and a user present, canPost and
     * isSearchEnabled decide.
     */
    private void updateHeaderState() {
        User user = controller.getUserService().getCurrentUser();
        if (channelId == null) {
            setHeaderVisible(false);
            setSearchEnabled(false);
            return;
        }

        if (user == null) {
            setSearchEnabled(false);
            setHeaderVisible(false);
            return;
        }

        setHeaderVisible(canPost());
        setSearchEnabled(isSearchEnabled());
    }


    public void setChannelId(Integer channelId) {
        refreshHeader();

        if (CommonUtils.equalsNullSafe(this.channelId, channelId)) {
            return;
        }
        // The cast below holds because createAdapter always builds a ChannelWallFilterPage.
        this.channelId = channelId;
        ((ChannelWallFilterPage) wallList).setChannelFilter(channelId);
        reload();
    }

    @Override public void refresh(Runnable onRefresh) {
        if (wallList == null) {
            return;
        }
        // The header update is queued before super.refresh queues the reload, and both go through
        // runOnUiThread, so the update runs first.
        scheduleHeaderUpdate();
        super.refresh(onRefresh);
    }

    @Override protected boolean isSearchEnabled() {
        return true;
    }

    @Override protected WallPostListAdapter<ChannelPost> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        return new ChannelWallFilterPage(appView, page, this, listContainer, emptyFeedView, ((WallIdProvider)page).getWallId());
    }

    @Override protected boolean canPost() {
        // Permission is delegated to CommunityPermissions; channelId may be null here.
        return CommunityPermissions.canCreateTopLevelPost(controller, channelId);
    }

    @Nullable
    @Override
    protected ImageSource getUserAvatar() {
        // When use-as-member data exists, the composer shows the avatar of that pair's first
        // element instead of the user's own.
        NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> p = controller.getUserSession().getGroupModel().getUseAsMemberData();
        if (p == null) {
            return super.getUserAvatar();
        }
        return new ImageSource(p.getFirst().avatarImageUrl);
    }

    @Override
    protected boolean hasUserBadge() {
        // No badge is shown while the use-as-member data exists.
        if (controller.getUserSession().getGroupModel().getUseAsMemberData() != null) { return false; }
        return super.hasUserBadge();
    }

    @Override
    public void openPostPage() {
        // Without a channel the call does nothing; otherwise the editor opens for this channel.
        if (channelId == null) {
            return;
        }
        page.openPage(new NewChannelPostPage(appView, channelId));
    }

}
