/*
 * Adapts a SocialGroupPostsPage to a pull-to-refresh list. loadPage puts the page's initial post
 * first on page 1. It then asks the page for posts, with an offset and limit adjusted for that
 * post, and passes a PostsLoadCallback that returns the built items through onPageLoaded into
 * loadRange. Without a page parameter nothing is fetched, and the first page shows only an
 * empty-state footer. refresh resets the page's shared posting and expansion state before
 * reloading, and the header count is reduced by the child items the page has inserted.
 */
package com.jalladex.view.page.socialgroup.threads;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.view.uicomponents.UIBParamsPullListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class PostsListAdapter extends UIBParamsPullListAdapter {
    /**
     * The page supplies the parameter, the loader, the shared posting and expansion state and the
     * post loading; PostsLoadCallback and ResetStateTask reach that state through this field.
     */
    final SocialGroupPostsPage postsPage;

    PostsListAdapter(SocialGroupPostsPage page, MainActivity activity, PullToRefreshListViewContainer listViewContainer, Class<? extends AbstractUIBParams>... supportedItemTypes) {
        super(activity, listViewContainer, supportedItemTypes);
        postsPage = page;
    }

    /**
     * Returns the thread id for thread items and the comment id for comment items. Any other item,
     * such as the empty-state footer, gets 0, so all non-post items share one id.
     */
    protected int getItemId(AbstractUIBParams item) {
        int id = 0;
        if (item instanceof AbstractUIBSocialGroupThread.Params) {
            AbstractUIBSocialGroupThread.Params p = (AbstractUIBSocialGroupThread.Params) item;
            id = p.socialGroupThread.id;
        } else if (item instanceof AbstractUIBSocialGroupComment.Params) {
            AbstractUIBSocialGroupComment.Params p = (AbstractUIBSocialGroupComment.Params) item;
            id = p.feedPostComment.getId();
        }
        return id;
    }

    @Override
    protected void loadPage(int startIndex, int limit, Runnable onSuccess, Runnable onFailure) {
        List<AbstractUIBParams> paramItems = new ArrayList<>();

        // Without a page parameter there is no initial item and nothing to load
        if (postsPage.pageParam == null) {
            // startIndex 1 is the first page, so the placeholder is added once and later pages
            // load as empty lists.
            if (startIndex == 1) {
                paramItems.add(new UIBEmptyStateListFooter.Params(postsPage.controller.getActivity())
                        .setHintTitleText(R.string.discussions_empty_placeholder_text_title)
                        .setHintBodyText(R.string.discussions_empty_placeholder_text_body)
                        .setIconImageResId(R.drawable.consult_circular_arrows_icon));
            }
            onPageLoaded(startIndex, limit, onSuccess, onFailure, paramItems);
            return;
        }

        // The initial item comes first on the first page
        AbstractUIBSocialPost.Params initialPostItem = postsPage.getPostParams(postsPage.pageParam);
        // offset is where the page's own posts start, once the slot taken by the initial post is
        // accounted for.
        int offset;
        // No initial item
        if (initialPostItem == null) {
            offset = startIndex;
        } else {
            // Example: with startIndex 1 and limit 20, the initial post fills the first slot and
            // 19 posts are requested from offset 1. With startIndex 21, posts are requested from
            // offset 20 with limit 19.
            if (startIndex == 1) {
                paramItems.add(initialPostItem);
                offset = startIndex;
            } else {
                // Compensate for initial post, that's been added already
                offset = startIndex - 1;
            }
            limit -= 1;
        }
        // The callback keeps startIndex as its page number, but stores the adjusted offset and
        // limit, which it later passes to loadRange.
        postsPage.loadPosts(postsPage.pageParam, offset, limit, new PostsLoadCallback(this, startIndex, paramItems, offset, limit, onSuccess, onFailure));
    }

    /**
     * startIndex is ignored; the loader's single flag decides for every page.
     */
    protected boolean canLoadMore(int startIndex) {
        return postsPage.loader.loadMoreEnabled;
    }

    protected int getItemIdentifier(Object item) {
        return getItemId((AbstractUIBParams) item);
    }

    @Override
    public void refresh() {
        // Reset the page's posting and expansion state
        postsPage.controller.getActivity().runOnUiThread(new ResetStateTask(this));
        super.refresh();
    }

    @Override
    protected int getHeaderCount() {
        // extraItemCount counts child items the page inserted minus those it removed since the
        // last reset; with a base count of 1 and one inserted child this returns 0.
        return super.getHeaderCount() - postsPage.extraItemCount;
    }

    /**
     * Both the no-parameter path and PostsLoadCallback hand items to loadRange through here; items
     * is null when a later page's load returned null.
     */
    void onPageLoaded(int startIndex, int limit, Runnable onSuccess, Runnable onFailure, List<AbstractUIBParams> items) {
        loadRange(startIndex, limit, onSuccess, onFailure, items);
    }
}
