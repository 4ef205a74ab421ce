/*
 * Shows the channel post feed, optionally narrowed to a single channel and filtered by the search
 * query held in the shared search state. loadPage picks one of three cases from the channel
 * filter. With no filter it uses the inherited range loading. With a filter naming a channel the
 * user's group model does not know, it loads an empty list. Otherwise it fetches that channel's
 * posts and, on page 1, shows or hides the empty-feed view. setChannelFilter only stores the id
 * and adjusts list styling, so the new filter takes effect on the next loadPage.
 */
package com.jalladex.view.page.community.wall.adapter;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.list.AbstractWallList;
import com.jalladex.view.page.community.wall.list.EmptyFeedView;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;

public class ChannelWallFilterPage extends ChannelWallList {

    /**
     * Supplies the last search query, which is read fresh on every loadPage.
     */
    private final AbstractWallList searchState;

    private final PullToRefreshListViewContainer listContainer;

    private final EmptyFeedView emptyView;

    /**
     * Null means no channel filter. It is written by setChannelFilter and read by loadPage and the
     * UI runnable.
     */
    private Integer channelFilterId = null;

    public ChannelWallFilterPage(MainViewController controller, BasePage parent,
                                 AbstractWallList searchState,
                                 PullToRefreshListViewContainer listContainer,
                                 EmptyFeedView emptyView,Integer initialPosition) {
        super(controller, parent, listContainer, initialPosition);

        this.searchState = searchState;
        this.listContainer = listContainer;
        this.emptyView = emptyView;
    }

    public void setChannelFilter(Integer filterId) {
        channelFilterId = filterId;
        // The divider and pull-to-refresh settings are posted to the UI thread. With a filter set,
        // the divider is 1 and pull-to-refresh is enabled; with null, the divider is 0 and it is
        // disabled.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setDividerHeight(channelFilterId == null ? 0 : 1);
                listContainer.setPullToRefreshMotionEnabled(channelFilterId != null);
            }
        });
    }

    @Override
    protected void loadPage(final int page, final int pageSize, final Runnable onSuccess, final Runnable onFailure) {
        final String query = searchState.getLastQuery();

        // The field is copied to a local once, so every branch and the request use the same id
        // even if setChannelFilter runs during the load.
        final Integer channelFilterId = this.channelFilterId;
        if (channelFilterId == null) {
            // Unfiltered: the inherited loadRange overload is used, with no list passed in.
            loadRange(page, pageSize, onSuccess, onFailure);

        } else if (controller.getUserSession().getGroupModel().getChannel(channelFilterId) == null) {
            // The channel is unknown to the group model, so the page completes with an empty list
            // and no request is sent.
            loadRange(page, pageSize, onSuccess, onFailure, new ArrayList<ChannelPost>());

            emptyView.update(controller.getActivity(), false, -1, -1);

        } else {
            controller.getApiManager().getChannelPosts(channelFilterId, page, pageSize, query, new GetRequestCallBack() {
                protected void handleResult(final ResourcesListResource<ChannelPost> followingChannelPosts) {
                    loadRange(page, pageSize, onSuccess, onFailure, followingChannelPosts);

                    // Update the "empty view" once the first page has loaded
                    if (page == 1) {
                        controller.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result is not treated as empty, so it hides the empty
                                // view. Only a non-null result with an empty list shows it.
                                if (followingChannelPosts != null && followingChannelPosts.resourcesList.isEmpty()) { // empty
                                    // An empty query gives the plain "no posts" text. Any
                                    // non-empty query gives the "no search results" text.
                                    int stringId = CommonUtils.isEmpty(query)? R.string.no_posts : R.string.no_search_results;
                                    emptyView.update(controller.getActivity(), true, R.drawable.empty_icon_channel, stringId);

                                } else { // non-empty
                                    emptyView.update(controller.getActivity(), false, -1, -1);
                                }
                            }
                        });
                    }
                }

                @Override
                protected void requestResult(Object result) {
                    handleResult((ResourcesListResource) result);
                }
            });
        }
    }

    @Override
    public void onPause() {
        emptyView.update(controller.getActivity(), false, -1, -1); // always hide the empty view
    }

}
