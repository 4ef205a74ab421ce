/*
 * Feed for one social group. setGroupId records the id and the current membership, passes the id
 * to the SocialGroupThreadAdapter and reloads. Each refresh first schedules a header and search
 * update, which hides both while there is no group or no current user. Posting requires a member
 * type at least the group's minimum posting type, and search requires a group whose wall is not
 * disabled. A page model listener keeps rows current, prepends new threads of this group, and on
 * onFocus reloads when membership differs from the cached value.
 */
package com.jalladex.view.page.community.wall.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.adapter.SocialGroupThreadAdapter;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;
import com.jalladex.view.page.community.wall.editor.NewGroupPostPage;

public class SocialGroupWallList extends AbstractWallList<SocialGroupThread> {

    private Integer groupId;
    /**
     * Membership as seen at the last setGroupId or onFocus; null when no group is set.
     */
    @Nullable private Boolean cachedMembership = null;

    public SocialGroupWallList(MainController controller, MainViewController appView, @NonNull BasePage page, View rootView) {
        super(controller, appView, page, rootView);
        bindListeners();
        page.addModelListener(new EmptyPageListener() {

            @Override public void onSocialGroupThreadAdded(final SocialGroupThread thread) {
                // Threads from other groups, or any thread while no group is set, are skipped.
                if (groupId == null || thread.group_id != groupId) {
                    return;
                }
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.prependItem(thread);
                        wallList.onPause();
                    }
                });
            }

            @Override public boolean onNotificationHandled(NotificationData data) {
                // Only notifications of type 6 that carry an object id refresh a row; the method
                // always returns false.
                if (data.type == 6 && data.extraObjId != null) {
                    wallList.updateItemById(data.extraObjId);
                }
                return false;
            }

            @Override public void onItemRemoved(int channelId) {
                wallList.updateItemById(channelId);
            }

            @Override public void onItemsMoved(int posA, int posB) {
                wallList.updateItemById(posA);
            }

            @Override public void onSocialGroupCommentRemoved(SocialGroupComment removedComment) {
                wallList.updateItemById(removedComment.group_thread_id);
            }

            @Override public void onSocialGroupThreadRemoved(@NonNull SocialGroupThread removedThread) {
                wallList.replaceItem(removedThread);
            }

            @Override public void onError(final int index) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.removeItemById(index);
                    }
                });
            }

            @Override public void onFocus() {
                // Membership means the group model returns a group for this id. Example: the cache
                // holds false, the user has since joined, so the lookup is non-null and gives
                // true. The values differ, so the cache becomes true and the list reloads; equal
                // values cause nothing.
                boolean isMember = (controller.getUserSession().getGroupModel().getSocialGroup(groupId) != null);
                if (!CommonUtils.equalsNullSafe(isMember, cachedMembership)) {
                    cachedMembership = isMember;
                    reload();
                }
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
        this.setGroupId((Integer)null);
    }

    /**
     * After updating the header it calls applyAccTravOrder on the page and refreshExclusions on
     * the search component, all on the UI thread.
     */
    private void scheduleHeaderUpdate() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                updateHeaderState();
                SocialGroupWallList.this.page.applyAccTravOrder();
                if (searchInfo != null) {
                    searchInfo.refreshExclusions();
                }
            }
        });
    }

    /**
     * The checks run in order. A missing group, then a missing user, hides the header and turns
     * off search; otherwise canPost and isSearchEnabled decide.
     */
    private void updateHeaderState() {
        User user = controller.getUserService().getCurrentUser();
        if (groupId == null) {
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

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        if (CommonUtils.equalsNullSafe(this.groupId, groupId)) {
            return;
        }
        // Membership is cached together with the id, so onFocus later reloads only if membership
        // has changed since then. The adapter cast holds because createAdapter always builds a
        // SocialGroupThreadAdapter.
        this.groupId = groupId;
        cachedMembership = groupId == null ? null : (controller.getUserSession().getGroupModel().getSocialGroup(groupId) != null);
        ((SocialGroupThreadAdapter)wallList).setGroupId(groupId);
        reload();
    }

    @Override public void refresh(Runnable onRefresh) {
        if (wallList == null) {
            return;
        }
        scheduleHeaderUpdate();
        // The header update is queued before the base reload, so it runs first on the UI thread.
        super.refresh(onRefresh);
    }

    @Override
    protected boolean isSearchEnabled() {
        // getSocialGroup may receive a null groupId; when no group comes back, search is off.
        SocialGroup group = controller.getUserSession().getGroupModel().getSocialGroup(groupId);
        if (group == null || SocialGroup.isWallDisabled(group)) {
            return false;
        }

        return true;
    }

    @Override
    protected WallPostListAdapter<SocialGroupThread> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        return new SocialGroupThreadAdapter(appView, page, this, listContainer, emptyFeedView, ((WallIdProvider)page).getWallId());
    }

    @Override protected boolean canPost() {
        SocialGroup group = controller.getUserSession().getGroupModel().getSocialGroup(groupId);
        // Example: member_type 2 with min_posting_member_type 1 allows posting, while 0 with 1
        // does not. No group means no posting.
        return group != null && group.member_type >= group.min_posting_member_type;
    }

    @Override
    public void openPostPage() {
        // Without a group the call does nothing; otherwise the editor opens for this group.
        if (groupId == null) {
            return;
        }
        page.openPage(new NewGroupPostPage(appView, groupId));
    }


}
