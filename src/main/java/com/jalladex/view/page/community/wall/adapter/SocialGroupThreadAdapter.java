/*
 * Feeds a group-thread wall list either from the inherited loader when no group is set, or from
 * the social group threads API for the set group, filtered by the last search query. setGroupId
 * switches between the two modes and adjusts list dividers and pull-to-refresh on the UI thread.
 * loadPage reads the group id and query once per call, so a change made while a request is running
 * does not affect that request. The empty-state view is decided when the page at offset 1 arrives,
 * and is hidden on pause or when the group cannot show a wall.
 */
package com.jalladex.view.page.community.wall.adapter;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.list.AbstractWallList;
import com.jalladex.view.page.community.wall.list.EmptyFeedView;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;

public class SocialGroupThreadAdapter extends GroupThreadWallAdapter {

    /**
     * Source of the search text sent with each group request and used to pick the empty-state
     * message.
     */
    private final AbstractWallList searchState;
    private final EmptyFeedView emptyState;
    private final PullToRefreshListViewContainer refreshContainer;
    /**
     * Null means no group is selected, and loadPage then calls the inherited loadRange without a
     * fetched result.
     */
    private Integer groupId = null;

    public SocialGroupThreadAdapter(MainViewController controller, BasePage pageHost, AbstractWallList searchState, PullToRefreshListViewContainer refreshContainer, EmptyFeedView emptyState, Integer markerPostId) {
        super(controller, pageHost, refreshContainer, markerPostId);
        this.searchState = searchState;
        this.emptyState = emptyState;
        this.refreshContainer = refreshContainer;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 // Without a group the list has no dividers and cannot be pulled to refresh; with
                 // a group it gets 1-pixel dividers and pull-to-refresh.
                 listView.setDividerHeight(SocialGroupThreadAdapter.this.groupId == null ? 0 : 1);
                refreshContainer.setPullToRefreshMotionEnabled(SocialGroupThreadAdapter.this.groupId != null);
            }
        });
    }

    @Override
    protected void loadPage(final int offset, final int count, final Runnable onPageFinished, Runnable onFailedPage) {
        final String query = searchState.getLastQuery();
        // A local copy, so the branch test and the request use the same id even if setGroupId runs
        // meanwhile.
        final Integer groupId = this.groupId;
        if (groupId == null) {
            loadRange(offset, count, onPageFinished, onFailedPage);
        } else {
            SocialGroup group = controller.getUserSession().getGroupModel().getSocialGroup(groupId);
            // An unknown group id, or a group whose wall is disabled, goes to the else branch,
            // which completes the page with an empty list and hides the placeholder.
            if (group != null && !SocialGroup.isWallDisabled(group)) {
                controller.getApiManager().getSocialGroupThreads(groupId, offset, count, query, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
                    @Override
                    protected void requestResult(final ResourcesListResource<SocialGroupThread> result) {
                        loadRange(offset, count, onPageFinished, onFailedPage, result);
                        // Only the page at offset 1 decides the empty state; later pages leave it
                        // as it is.
                        if (offset == 1) {
                            controller.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The placeholder shows only for a non-null result with no
                                    // threads, and a null result hides it. The message is no_posts
                                    // for an empty query and no_search_results otherwise.
                                    if (result != null && result.resourcesList.isEmpty()) {
                                        int messageId = CommonUtils.isEmpty(query) ? R.string.no_posts : R.string.no_search_results;
                                        emptyState.update(controller.getActivity(), true, R.drawable.empty_cal_1, messageId);
                                    } else {
                                        emptyState.update(controller.getActivity(), false, -1, -1);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                ArrayList<SocialGroupThread> result = new ArrayList<>();
                loadRange(offset, count, onPageFinished, onFailedPage, result);
                emptyState.update(controller.getActivity(), false, -1, -1);
            }

        }
    }

    @Override
    public void onPause() {
        // Hides the placeholder whenever the page is paused, whichever mode is active.
        emptyState.update(controller.getActivity(), false, -1, -1);
    }
}
