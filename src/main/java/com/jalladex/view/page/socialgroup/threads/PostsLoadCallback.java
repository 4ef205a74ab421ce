/*
 * Receives one page of posts requested by PostsListAdapter.loadPage and turns each post into list
 * item params through the page's buildPostParams. It appends them to the list that may already
 * hold the initial post, then forwards that list with the stored start and count to the adapter's
 * onPageLoaded. On the first page a null or empty result becomes the empty-state footer; on later
 * pages a null result is forwarded as null.
 */
package com.jalladex.view.page.socialgroup.threads;

import androidx.annotation.Nullable;

import com.jalladex.utils.ResultCallback;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.readyeducation.vistacollege.R;

import java.util.List;

class PostsLoadCallback extends ResultCallback<List<?>> {
    final PostsListAdapter adapter;
    /**
     * startIndex from loadPage; 1 marks the first page.
     */
    final int page;
    /**
     * Already holds the initial post on the first page when the page has one; results are appended
     * after it.
     */
    final List items;
    /**
     * Offset and limit after the adjustment for the initial post, forwarded to onPageLoaded in
     * place of startIndex and the original limit.
     */
    final int start;
    final int count;
    final Runnable onSuccess;
    final Runnable onFailure;

    PostsLoadCallback(PostsListAdapter adap, int page, List items, int start, int count, Runnable onSuccess, Runnable onFailure) {
        adapter = adap;
        this.page = page;
        this.items = items;
        this.start = start;
        this.count = count;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void result(@Nullable List<?> list) {
        // On the first page the footer follows the initial post if one was added, so the list
        // reads as the initial post plus the placeholder.
        if (page == 1 && (list == null || list.isEmpty())) {
            items.add(new UIBEmptyStateListFooter.Params(adapter.postsPage.controller.getActivity())
                    .setHintTitleText(R.string.discussions_empty_placeholder_text_title)
                    .setHintBodyText(R.string.discussions_empty_placeholder_text_body)
                    .setIconImageResId(R.drawable.consult_circular_arrows_icon));
            adapter.onPageLoaded(start, count, onSuccess, onFailure, items);
            return;
        }
        // Reached only on later pages, since a null result on page 1 was handled above.
        if (list == null) {
            adapter.onPageLoaded(start, count, onSuccess, onFailure, null);
            return;
        }

        for (Object item : list) {
            // postsPage is a raw SocialGroupPostsPage here, so each element is passed to the
            // builder without a type check.
            @SuppressWarnings("unchecked") AbstractUIBSocialPost.Params p = adapter.postsPage.buildPostParams(item, adapter.postsPage.pendingPost, adapter.postsPage.latestPost);
            // While the reply box is open, comment items are grayed out as they load, matching
            // what refreshItemStates applies to items already in the list.
            if (adapter.postsPage.replyOpen) {
                if (p instanceof AbstractUIBSocialGroupComment.Params) {
                    AbstractUIBSocialGroupComment.Params agp = (AbstractUIBSocialGroupComment.Params) p;
                    agp.setGrayedOut(true);
                }
            }
            items.add(p);
        }

        adapter.onPageLoaded(start, count, onSuccess, onFailure, items);
    }
}
