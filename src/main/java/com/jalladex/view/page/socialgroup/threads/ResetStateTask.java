/*
 * Clears the page's posting and child-expansion state: pending and latest post, last refresh time,
 * inserted child count, and the fetching and displaying maps.
 */
package com.jalladex.view.page.socialgroup.threads;

class ResetStateTask implements Runnable {
    final PostsListAdapter adapter;

    ResetStateTask(PostsListAdapter adap) {
        adapter = adap;
    }

    @Override
    public void run() {
        adapter.postsPage.pendingPost = null;
        adapter.postsPage.lastRefreshTime = -1;
        adapter.postsPage.latestPost = null;
        adapter.postsPage.extraItemCount = 0;
        adapter.postsPage.fetchingChildren.clear();
        adapter.postsPage.displayingChildren.clear();
    }
}
