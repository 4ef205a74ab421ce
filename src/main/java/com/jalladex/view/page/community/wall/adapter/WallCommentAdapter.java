/*
 * Adapts a list of comments under one wall post. Each WallPost-typed hook inherited from the post
 * list is cast to the comment type T and forwarded to an abstract T-typed method, and subclasses
 * supply the fetching through loadComments. Once every comment is loaded, one extra last row is
 * appended that renders the parent post through the parent adapter, with its actions hidden. The
 * first non-null load also asks the parent adapter to refresh that post's own row. Each time items
 * are added, the list selection moves to the new rows or to a highlighted position.
 */
package com.jalladex.view.page.community.wall.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

public abstract class WallCommentAdapter<T extends WallComment, V extends WallPost> extends WallPostListAdapter {

    /**
     * The parent post, drawn as the trailing row here and refreshed by id in the parent list.
     */
    final V post;
    private final WallPostListAdapter<V> parentAdapter;
    /**
     * Stays true until a non-null comment list arrives, so the parent refresh runs at most once
     * per adapter.
     */
    private boolean firstLoad = true;

    WallCommentAdapter(MainViewController controller, BasePage pageHost, PullToRefreshListViewContainer refreshContainer, WallPostListAdapter<V> parentAdapter, V post, Integer markerPostId) {
        super(controller, pageHost, refreshContainer, markerPostId);
        this.parentAdapter = parentAdapter;
        this.post = post;
    }

    /**
     * Each bridge below casts unchecked to T, so an item that is not a T throws ClassCastException
     * when the T-typed method receives it.
     */
    @Override
    protected CharSequence getUserName(WallPost post) {
        return getUserName((T) post);
    }

    @Override
    protected String getMessage(WallPost post) {
        return getMessage((T) post);
    }

    @Override
    protected String getFullImageUrl(WallPost post) {
        return getFullImageUrl((T) post);
    }

    @Override
    protected int getLikeCount(WallPost post) {
        return getLikeCount((T) post);
    }

    @Override
    protected boolean hasImage(WallPost post) {
        return hasImage((T) post);
    }

    /**
     * Some bridges change names: isLiked goes to isCommentLiked, flagPost to handleComment,
     * openCommentsPage to onCommentAdded and canComment to canReply.
     */
    @Override
    protected boolean isLiked(WallPost post) {
        return isCommentLiked((T) post);
    }

    @Override
    protected boolean hasMultipleImages(WallPost post) {
        return hasMultipleImages((T) post);
    }

    @Override
    protected void flagPost(WallPost post) {
        handleComment((T) post);
    }

    @Override
    protected void openCommentsPage(WallPost post) {
        onCommentAdded((T) post);
    }

    @Override
    protected String getAvatarUrl(WallPost post) {
        return getAvatarUrl((T) post);
    }

    @Override
    protected WallItemDeleter createDeleter(@NonNull WallPost post) {
        return createDeleter((T) post);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        return getCommentCount((T) post);
    }

    @Override
    @NonNull
    protected WallItemLikeToggler getLikeAction(@NonNull WallPost post) {
        return getLikeAction((T) post);
    }

    @Override
    protected boolean canLike(WallPost post) {
        return canLike((T) post);
    }

    @Override
    protected boolean canComment(WallPost post) {
        return canReply((T) post);
    }

    @Override
    protected int getPostId(WallPost post) {
        return getPostId((T) post);
    }

    @Override
    protected int getPageSize() {
        // Comments are requested 100 at a time.
        return 100;
    }

    protected abstract CharSequence getUserName(T post);

    protected abstract String getMessage(T post);

    protected abstract String getFullImageUrl(T post);

    protected abstract int getLikeCount(T post);

    protected abstract boolean hasImage(T post);

    protected abstract boolean isCommentLiked(T post);

    protected abstract boolean hasMultipleImages(T post);

    protected abstract boolean canLike(T post);

    protected abstract boolean canReply(T post);

    protected abstract WallItemDeleter createDeleter(@NonNull T post);

    protected abstract void handleComment(T post);

    protected abstract String getAvatarUrl(T post);

    protected abstract int getCommentCount(T post);

    protected abstract int getPostId(T post);

    @NonNull
    protected abstract WallItemLikeToggler getLikeAction(@NonNull T post);

    protected final void onCommentAdded(T post) {
    }

    @Override
    protected boolean loadNextPage() {
        // Reports true without starting a load itself.
        return true;
    }

    @NonNull
    @Override
    public final View createItemView(int position, View convertView, ViewGroup parent) {
        // Once everything is loaded, the extra last row shows the parent post itself.
        if (allLoaded && getCount() - 1 == position) {
            // A fresh view is inflated instead of reusing convertView, and the parent adapter
            // binds the post with its third argument true. The lines after that remove the
            // separator, the click handling and every action button, and disable the comment
            // count.
            LayoutInflater inflater = controller.getActivity().getLayoutInflater();
            int resource = getLayoutForType(position);
            convertView = inflater.inflate(resource, parent, false);
            WallPostViewHolder holder = new WallPostViewHolder(convertView);
            convertView.setTag(holder);
            parentAdapter.bindPostRow(post, holder, true);
            holder.topSeparator.setVisibility(View.GONE);
            holder.rootView.setBackgroundColor(Color.WHITE);
            holder.rootView.setOnClickListener(null);
            holder.likeButton.setVisibility(View.GONE);
            holder.commentButton.setVisibility(View.GONE);
            holder.categoryIcon.setVisibility(View.GONE);
            holder.categoryText.setVisibility(View.GONE);
            holder.bottomButtonsContainer.setVisibility(View.GONE);
            holder.commentsCountButton.setEnabled(false);
            return convertView;
        } else if (convertView != null) {
            // A recycled view of the parent post's view type can arrive here with its like button
            // hidden by the branch above, so the button is made visible again before the
            // superclass binds the comment.
            WallPostViewHolder holder = (WallPostViewHolder) convertView.getTag();
            holder.likeButton.setVisibility(View.VISIBLE);
        }

        convertView = super.createItemView(position, convertView, parent);

        return convertView;
    }

    @Override
    protected final int getProgressPosition() {
        return -1;
    }

    /**
     * Subclasses fetch count comments starting at position and pass the list, which may be null,
     * to callback; loadPage also hands the same onComplete and onFail to loadRange.
     */
    protected abstract void loadComments(int position, int count, Runnable onComplete, Runnable onFail, ResultCallback<List<T>> callback);

    @Override
    @UiThread
    protected final void onItemsAdded(int count, int positionStart) {
        Integer markerPostId = getHighlightedPosition();
        // With no highlighted position, a start at or beyond count plus headers selects max(0,
        // count minus headers); otherwise it selects positionStart plus headers minus 1. With
        // count 10 and 1 header, positionStart 20 selects 9 and positionStart 5 selects 5.
        if (markerPostId == null) {
            if (listView.getCount() + listView.getHeaderViewsCount() <= positionStart) {
                listView.setSelection(Math.max(0, listView.getCount() - listView.getHeaderViewsCount()));
            } else {
                listView.setSelection(positionStart + listView.getHeaderViewsCount() - 1);
            }
        } else {
            // A highlighted position is counted back from the end of the list: count 12, highlight
            // 3 and 1 header select row 8.
            listView.setSelection(listView.getCount() - markerPostId - listView.getHeaderViewsCount());
        }
    }

    @Override
    protected final void loadPage(final int offset, final int count, final Runnable onPageFinished, final Runnable onFinishedWithFailure) {
        loadComments(offset, count, onPageFinished, onFinishedWithFailure, new ResultCallback<List<T>>() {
            @Override
            public void result(@Nullable List<T> result) {
                // The list goes to loadRange first, even when it is null, before the one-time
                // parent refresh.
                loadRange(offset, count, onPageFinished, onFinishedWithFailure, result);
                if (firstLoad && result != null) {
                    firstLoad = false;
                    // A null result leaves firstLoad set, so the parent refresh waits for the next
                    // load that returns a list.
                    parentAdapter.updateItemById(parentAdapter.getPostId(post));
                }
            }
        });
    }

    @Override
    public final int getCount() {
        // The extra row exists only once allLoaded is set, so while paging the count equals the
        // loaded comments alone.
        return allLoaded ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The parent-post row reports the parent adapter's view type for the post, so recycled
        // views match the layout inflated for that row.
        return allLoaded && getCount() - 1 == position ? parentAdapter.getViewTypeForPost(post) : super.getItemViewType(position);
    }

    @Override
    protected final Integer getSelectedItemPosition() {
        // Always the last row, which is the parent post once all comments are loaded.
        return getCount() - 1;
    }

}
