/*
 * Drives a page that lists a social group's posts, expands a post's children inline, and submits
 * replies through an optional data source. bindViews must run after construction and before any
 * list or reply method, because it creates the adapter and reply views that those methods use.
 * Loading goes through PostsListAdapter, which calls the subclass's loadPosts, getPostParams and
 * buildPostParams. Expansion state is held in fetchingChildren, displayingChildren and
 * extraItemCount, which the adapter and ResetStateTask also read or clear. A reply first shows a
 * holding item for pendingPost; onPostResult then swaps it for the stored post and schedules a
 * delayed state refresh through RefreshHandler.
 */
package com.jalladex.view.page.socialgroup.threads;

import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.UIBParamsPullListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentRaw;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page that lists posts of the same type in connection with a social group.<br/><br/>
 * Each post has an ID and can be expanded to separately load its children.
 * New posts can be written in the page's reply box.
 *
 * @param <P> parameter of the posts' source
 * @param <B> type of the post
 * @param <C> type of the post's child
 */
public abstract class SocialGroupPostsPage<P, B, C> {
    @NonNull
    final MainController controller;
    @NonNull
    final BasePage page;
    /**
     * When null, the adapter shows only the empty state and submitReply returns at once.
     */
    @Nullable
    final P pageParam;
    @NonNull
    final PostsLoader<P, B> loader;

    private EditText replyEditText;
    private View replyTextButton;
    private View replyButton;
    private PullToRefreshListViewContainer listContainer;
    private UIBParamsPullListAdapter adapter;

    /**
     * pendingPost is the post being submitted; onPostResult finds its holding item by identity
     * against feedPostComment. latestPost is the last post returned by a successful submit.
     */
    @Nullable
    B pendingPost, latestPost;
    /**
     * Keyed by post id; true while that post's children are loading, and toggleChildren ignores
     * the post until the value is false again.
     */
    @NonNull
    final Map<Integer, Boolean> fetchingChildren = new HashMap<>();
    /**
     * Keyed by post id; true while that post's children are expanded. A missing key counts as
     * false wherever it is read.
     */
    @NonNull
    final Map<Integer, Boolean> displayingChildren = new HashMap<>();
    /**
     * Child items inserted minus child items removed; PostsListAdapter subtracts it from its
     * header count.
     */
    int extraItemCount = 0;
    /**
     * Set by startReply and cleared by hideReplyInput; while true, comment items other than the
     * first are grayed out.
     */
    boolean replyOpen = false;

    /**
     * Time of the last successful submit in milliseconds; -1 lets refreshIfStale proceed at once.
     */
    long lastRefreshTime = -1;

    /**
     * Creates a new instance.  Immediately after construction, clients must call
     * {@link #bindViews(View)} when the page's contentView is available.
     */
    SocialGroupPostsPage(@NonNull MainController controller, @NonNull BasePage page, @Nullable P pageParam, @NonNull PostsConfig config) {
        this.controller = controller;
        this.page = page;
        this.pageParam = pageParam;
        // createLoader is not final, so a subclass can supply a loader with a data source; it runs
        // from this constructor, before the subclass's own field initializers.
        this.loader = createLoader(config);
        // The handler is created here although its field is declared further down; the field is
        // final, so this is its only assignment.
        refreshHandler = new RefreshHandler(this);
    }

    /**
     * Options of the page: the maximum length of a reply.
     */
    public static final class PostsConfig {
        /**
         * A value above 0 installs a LengthFilter in bindViews; 0 or less leaves the reply length
         * unlimited.
         */
        private final int maxLength;

        public PostsConfig(int maxLength) {
            this.maxLength = maxLength;
        }
    }

    @NonNull
    PostsLoader<P, B> createLoader(@NonNull PostsConfig config) {
        return new PostsLoader<P, B>(config);
    }

    /**
     * Holds the config, the data source (required only if posting is enabled)
     * and whether more posts can be loaded.
     */
    static final class PostsLoader<P, B> {
        @NonNull
        final PostsConfig config;
        @Nullable
        private PostsDataSource<P, B> dataSource = null;
        /**
         * Read by PostsListAdapter.canLoadMore for every page, whatever the start index.
         */
        boolean loadMoreEnabled = false;

        public PostsLoader(@NonNull PostsConfig config) {
            this.config = config;
        }

        public PostsLoader<P, B> withDataSource(@Nullable PostsDataSource ds) {
            dataSource = ds;
            return this;
        }

        PostsLoader<P, B> setLoadMoreEnabled(boolean val) {
            loadMoreEnabled = val;
            return this;
        }
    }

    /**
     * createPost builds the local post shown while submitting, and a null return cancels the
     * submit. submitPost reports an HTTP-style status and the stored post as a Pair.
     */
    abstract static class PostsDataSource<P, B> {
        @Nullable
        abstract B createPost(@NonNull P param, @NonNull String message);

        abstract void submitPost(@NonNull P param, @NonNull String message, @NonNull NonNullResultCallback<Pair<Integer, B>> callback);
    }

    /**
     * Finds the first item whose parent id equals parentId and inserts the children right after
     * it. With the default getItemParentId returning null, nothing matches and nothing is
     * inserted.
     */
    @UiThread
    private void insertChildren(int parentId, List<C> children) {
        int start = -1;
        for (int i = 0; i < adapter.getCount(); ++i) {
            AbstractUIBParams ip = (AbstractUIBParams) adapter.getItem(i);
            Integer pid = getItemParentId((AbstractUIBSocialPost.Params) ip);
            if (pid != null && pid == parentId) {
                start = i + 1;
                break;
            }
        }
        // A parent that is no longer in the list leaves the list and extraItemCount unchanged.
        if (start < 0) {
            return;
        }

        // Inserting at one fixed position in reverse order keeps the children in their given
        // order. For example, children [a, b] with start 4: b goes in at 4, then a at 4, giving a
        // at 4 and b at 5.
        for (int i = children.size() - 1; i >= 0; --i) {
            AbstractUIBSocialPost.Params p = toItemParams(children.get(i));
            if (p != null) {
                adapter.insert(p, start);
                extraItemCount++;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the result of posting a reply.
     */
    @UiThread
    private void onPostResult(@Nullable B item, @Nullable UIBEmptyStateListFooter.Params lastFooter, int status, String message) {
        // Remove the "posting" item
        int index = -1;
        for (int i = 0; i < adapter.getCount(); ++i) {
            AbstractUIBParams ip = (AbstractUIBParams) adapter.getItem(i);
            if (ip instanceof AbstractUIBSocialGroupComment.Params &&
                    pendingPost == ((AbstractUIBSocialGroupComment.Params) ip).feedPostComment) {
                index = i;
                adapter.remove(ip);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        // 200 and 201 count as success; every other status, including -2 for a missing status,
        // takes the failure branch.
        if (status == 200 || status == 201) {
            // Replace the "posting" item with the actual item
            if (pendingPost != null && index > 0) {
                if (item != null) {
                    latestPost = item;
                    // Recording the time lets refreshIfStale skip any refresh that arrives within
                    // five seconds of this post.
                    lastRefreshTime = System.currentTimeMillis();
                    AbstractUIBSocialPost.Params params = buildPostParams(latestPost, null, latestPost);
                    adapter.insertItem(params, index);
                    adapter.notifyDataSetChanged();

                    // Example: a post stored at t=10000 sends a message that arrives at t=15000,
                    // where 15000-5000 is not less than 10000, so the state refresh runs.
                    refreshHandler.sendDelayed(5000L);
                }
            } else {
                refreshAdapter();
            }
        } else {
            // The footer removed in submitReply is restored, and the message is put back so the
            // reply can be sent again.
            if (lastFooter != null) {
                adapter.add(lastFooter);
                adapter.notifyDataSetChanged();
            }
            replyEditText.setText(message);
            // -1 is the one status that fails without a dialog.
            if (status != -1) {
                UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
                        .setTitleResId(R.string.generic_api_failure_title).setMessageResId(R.string.generic_api_failure_message));
            }
        }

        pendingPost = null;
        // The parameter means disabled, so false re-enables the inputs that submitReply turned
        // off.
        setReplyInputEnabled(false);
    }

    /**
     * true disables the text field and the reply-text button. replyButton is not changed here; the
     * text watcher enables it only for non-blank text.
     */
    private void setReplyInputEnabled(boolean disabled) {
        replyEditText.setEnabled(!disabled);
        replyTextButton.setEnabled(!disabled);
    }

    /**
     * Increments the reply count shown on the given post until the next refresh.
     */
    @NonNull
    private AbstractUIBSocialPost.Params incrementReplyCount(@NonNull AbstractUIBSocialPost.Params p) {
        // Changes the count on the model object itself and returns the same params; comments that
        // are not SocialGroupComment are returned unchanged.
        if (p instanceof AbstractUIBSocialGroupThread.Params) {
            ((AbstractUIBSocialGroupThread.Params) p).socialGroupThread.comment_count++;
        } else if (p instanceof AbstractUIBSocialGroupComment.Params) {
            WallComment c = ((AbstractUIBSocialGroupComment.Params) p).feedPostComment;
            if (c instanceof SocialGroupComment) {
                ((SocialGroupComment) c).sub_comment_count++;
            }
        }
        return p;
    }

    /**
     * Refreshes the item states of the page when its delayed message arrives.
     */
    private static class RefreshHandler extends MainActivity.WeakHandler<SocialGroupPostsPage> {
        RefreshHandler(SocialGroupPostsPage threads) {
            super(threads);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The page is held through the handler's ref field; once it is gone, messages are
            // dropped.
            SocialGroupPostsPage threads = ref.get();
            if (threads == null) {
                return;
            }
            threads.refreshIfStale();
        }
    }

    private final RefreshHandler refreshHandler;

    /**
     * Example: with lastRefreshTime 10000, a call at t=12000 compares 7000 with 10000 and returns;
     * at t=15000 or later it refreshes.
     */
    private void refreshIfStale() {
        // Skip while the last post result is less than five seconds old
        long timeSince = System.currentTimeMillis() - 5000;
        if (timeSince < lastRefreshTime) {
            return;
        }

        scheduleRefresh();
    }

    /**
     * Posts refreshItemStates to the UI thread, so RefreshHandler and the reply methods can
     * trigger it from any thread.
     */
    private void scheduleRefresh() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshItemStates();
            }
        });
    }

    /**
     * Updates the display state of every comment item in the list.
     */
    @UiThread
    private void refreshItemStates() {
        for (int i = 0; i < adapter.getCount(); ++i) {
            AbstractUIBParams ip = (AbstractUIBParams) adapter.getItem(i);
            if (ip instanceof AbstractUIBSocialGroupComment.Params) {
                AbstractUIBSocialGroupComment.Params p = (AbstractUIBSocialGroupComment.Params) ip;
                int cid = p.feedPostComment.getId();

                p.setDisplayingChildren(Boolean.TRUE.equals(displayingChildren.get(cid)));
                p.setFetchingChildren(Boolean.TRUE.equals(fetchingChildren.get(cid)));
                p.setJustPosted(false);
                p.setGrayedOut(i != 0 && replyOpen);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the special holding item that shows the reply is in progress and inserts it
     * before submitting it to the API.
     */
    private void submitReply() {
        // Without a data source or a page parameter there is nowhere to post.
        if (loader.dataSource == null || pageParam == null) {
            return;
        }
        final String replyString = replyEditText.getText().toString();
        final B newPost = loader.dataSource.createPost(pageParam, replyString);
        if (newPost == null) {
            return;
        }

        // The inputs stay disabled until onPostResult re-enables them, which blocks a second
        // submit while one is in flight.
        replyEditText.setText("");
        setReplyInputEnabled(true);
        hideReplyInput();

        // Insert holding item and start loading it after that
        pendingPost = newPost;
        // latestPost is cleared so the new holding item is the only post marked as pending.
        latestPost = null;
        AbstractUIBSocialPost.Params params = buildPostParams(newPost, pendingPost, latestPost);
        // Remove last "No Posts" empty block if present
        UIBEmptyStateListFooter.Params lastFooter = null;
        for (int i = 0; i < adapter.getCount(); ++i) {
            AbstractUIBParams ip = (AbstractUIBParams) adapter.getItem(i);
            if (ip instanceof UIBEmptyStateListFooter.Params) {
                lastFooter = (UIBEmptyStateListFooter.Params) ip;
                adapter.remove(lastFooter);
                break;
            }
        }

        // Position 1 keeps the holding item below the initial post; an empty list takes it at 0.
        adapter.insertItem(params, adapter.getCount() > 0 ? 1 : 0);
        adapter.notifyDataSetChanged();
        final UIBEmptyStateListFooter.Params removedFooter = lastFooter;
        loader.dataSource.submitPost(pageParam, replyString, new NonNullResultCallback<Pair<Integer, B>>() {
            @Override
            public void result(@NonNull Pair<Integer, B> value) {
                onPostResult(value.getSecond(), removedFooter,
                        value.getFirst() != null ? value.getFirst() : -2, replyString);
            }
        });
    }

    @UiThread
    private void removeStaleChildren() {
        for (int i = adapter.getCount() - 1; i >= 0; --i) {
            AbstractUIBParams ip = (AbstractUIBParams) adapter.getItem(i);
            Integer cid = getItemGroupId((AbstractUIBSocialPost.Params) ip);
            if (cid == null) {
                continue;
            }
            if (!Boolean.TRUE.equals(displayingChildren.get(cid))) {
                adapter.remove(ip);
                extraItemCount--;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void hideReplyInput() {
        // Closing an already closed input does nothing, so the state refresh runs only on a real
        // change.
        if (!replyOpen) {
            return;
        }
        UiUtils.hideKeyboard(controller.getActivity(), replyEditText);
        replyEditText.clearFocus();
        replyOpen = false;
        replyTextButton.setVisibility(View.VISIBLE);

        // The refresh clears the gray-out that was applied while the reply was open.
        scheduleRefresh();
    }

    /**
     * Reloads the posts from the start.
     */
    public final void refresh() {
        refreshAdapter();
    }

    /**
     * Binds the views of the page's content view and sets up the list adapter.
     */
    public final void bindViews(@NonNull View contentView) {
        listContainer = (PullToRefreshListViewContainer) contentView.findViewById(R.id.subpage_social_group_posts_main_listview);

        View replyContainer = contentView.findViewById(R.id.subpage_social_group_posts_reply_container);
        replyEditText = contentView.findViewById(R.id.subpage_social_group_posts_reply_edittext);
        // maxLength is applied only when positive.
        if (loader.config.maxLength > 0) {
            replyEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(loader.config.maxLength)});
        }
        replyTextButton = contentView.findViewById(R.id.subpage_social_group_posts_reply_text_button);
        replyButton = contentView.findViewById(R.id.subpage_social_group_posts_reply_button);
        // Without a data source the whole reply area is hidden and no reply listeners are
        // installed.
        if (loader.dataSource == null) {
            replyContainer.setVisibility(View.GONE);
        } else {
            // Send reply
            replyButton.setOnClickListener(new ClickAction(AnalyticsAction.POST_COMMENT) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback recursiveActionCallback) {
                    submitReply();
                    recursiveActionCallback.performDefault();
                }
            });

            // The send button starts disabled; the watcher below enables it only when the text is
            // not blank.
            replyButton.setEnabled(false);
            replyEditText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    replyButton.setEnabled(!CommonUtils.isBlank(replyEditText.getText().toString()));
                }
            });

            replyTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startReply();
                }
            });
        }

        listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch-driven scroll closes an open reply input, so fling or idle states
                // leave it open.
                if (replyOpen) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        hideReplyInput();
                    }
                }
            }
        });

        // The adapter is created here and not in the constructor, so refresh, refreshAdapter and
        // the list methods must not run before bindViews. Only these param classes are registered
        // as item types.
        adapter = new PostsListAdapter(this, controller.getActivity(), listContainer,
                UIBEmptyStateListFooter.Params.class,

                UIBSocialGroupThreadRaw.Params.class,
                UIBSocialGroupThreadHTML.Params.class,

                UIBSocialGroupCommentRaw.Params.class,
                UIBSocialGroupCommentHTML.Params.class);
        listContainer.setAdapter(adapter);
    }

    protected abstract void loadPosts(@NonNull P param, int offset, int limit, @NonNull ResultCallback<List<B>> callback);

    /**
     * By default a post has no children.
     */
    void loadChildren(@NonNull B item, @NonNull ResultCallback<List<C>> callback) {
        // Calls back at once with an empty list, so an expansion immediately clears its fetching
        // flag and inserts nothing.
        callback.result(new ArrayList<C>());
    }

    abstract boolean matchesItem(@NonNull AbstractUIBSocialPost.Params item);

    /**
     * Default parent ID is undefined.
     */
    @Nullable
    Integer getItemParentId(AbstractUIBSocialPost.Params item) {
        // A null parent id makes insertChildren and onCommentAdded skip the item.
        return null;
    }

    @Nullable
    Integer getCommentParentId(@NonNull C childPost) {
        return null;
    }

    public final void refreshAdapter() {
        adapter.refresh();
    }

    @Nullable
    protected abstract AbstractUIBSocialPost.Params getPostParams(@NonNull P param);

    @NonNull
    protected abstract AbstractUIBSocialPost.Params buildPostParams(@NonNull B param, @Nullable B pending, @Nullable B latest);

    protected abstract int getPostId(@NonNull B post);

    /**
     * Item group ID defaults to undefined; items of a group that is not expanded are removed.
     */
    @Nullable
    Integer getItemGroupId(@Nullable AbstractUIBSocialPost.Params p) {
        // A null group id keeps the item through removeStaleChildren.
        return null;
    }

    /**
     * Opens the reply input and scrolls the list to the top.
     */
    public void startReply() {
        // Without a data source the reply box is hidden and cannot be opened, and a second call
        // while open does nothing.
        if (loader.dataSource == null) {
            return;
        }
        if (replyOpen) {
            return;
        }
        replyOpen = true;
        UiUtils.showKeyboard(controller.getActivity(), replyEditText);
        UiUtils.setVisibilityFading(replyTextButton, View.INVISIBLE);

        // Grays out the comments while the reply is being written.
        scheduleRefresh();

        // Posting the scroll to the list view's queue runs it after the current pass, so the top
        // of the list shows above the keyboard.
        listContainer.getListView().post(new Runnable() {
            @Override
            public void run() {
                listContainer.getListView().smoothScrollToPosition(0);
            }
        });
    }

    @Nullable
    AbstractUIBSocialPost.Params toItemParams(@NonNull C childPost) {
        return null;
    }

    /**
     * Updates the reply count of the comment's parent on the UI thread
     * and shows the comment if the parent's children are displayed.
     */
    void onCommentAdded(@NonNull final C comment) {
        final Integer parentId = getCommentParentId(comment);
        if (parentId == null) {
            return;
        }

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;

                final int size = adapter.getCount();
                final C finalComment = comment;
                for (int i = 0; i < size && !updated; ++i) {
                    AbstractUIBSocialPost.Params item = (AbstractUIBSocialPost.Params) adapter.getItem(i);
                    // A null item is skipped.
                    if (item== null) {
                        continue;
                    }
                    if (!matchesItem(item)) {
                        continue;
                    }
                    Integer gid = getItemParentId(item);
                    if (gid != null && CommonUtils.equalsNullSafe(gid, parentId)) {
                        if (!updated) {
                            adapter.remove(item);
                            // Removing and re-inserting the same params at index i keeps the
                            // item's position.
                            adapter.insertItem(incrementReplyCount(item), i);
                            updated = true;
                        }
                        Integer dIdx = gid;
                        if (Boolean.TRUE.equals(displayingChildren.get(dIdx))) {
                            AbstractUIBSocialPost.Params newItem = toItemParams(finalComment);
                            if (newItem != null) {
                                // Placed at i + 1, directly under the parent and ahead of its
                                // other children; extraItemCount grows so the adapter's header
                                // count stays in step.
                                adapter.insertItem(newItem, i + 1);
                                extraItemCount++;
                            }
                        }
                    }
                }
                // A change is published only when a matching parent was found, which is also the
                // only case in which a child was inserted.
                if (updated) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Toggles a post's children on the UI thread, ignoring the post while its children are
     * loading. Example for post 7: the first call sets displaying and fetching to true and starts
     * the load; the result sets fetching to false and inserts the children; a second call sets
     * displaying to false and removes the grouped items.
     */
    final void toggleChildren(@NonNull final B post) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int postId = getPostId(post);
                if (Boolean.TRUE.equals(fetchingChildren.get(postId))) {
                    return;
                }
                if (Boolean.TRUE.equals(displayingChildren.get(postId))) {
                    displayingChildren.put(postId, false);
                    removeStaleChildren();
                    // The refresh updates the parent's displaying flag once the children are
                    // removed.
                    refreshItemStates();
                } else {
                    displayingChildren.put(postId, true);
                    fetchingChildren.put(postId, true);

                    // Refreshing before the load lets the parent show its fetching state at once.
                    refreshItemStates();
                    loadChildren(post, new ResultCallback<List<C>>() {
                        @Override
                        public void result(@Nullable final List<C> value) {
                            // The load callback may arrive on another thread, so the flag update
                            // and the list insertion are moved to the UI thread, as insertChildren
                            // requires.
                            controller.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fetchingChildren.put(postId, false);
                                    insertChildren(postId, value);
                                    refreshItemStates();
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
