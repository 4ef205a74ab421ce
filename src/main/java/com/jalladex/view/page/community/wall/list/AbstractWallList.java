/*
 * Base class for the wall feeds. It builds a pull-to-refresh list with a post-composer header at
 * the top and an empty-feed footer at the bottom. It also sets up a search box whose queries
 * trigger a list reload, and a jump-to-top button that reacts to scrolling. Subclasses supply the
 * adapter, the posting permission, search availability and the post editor. The constructor calls
 * createAdapter, and each subclass constructor then calls bindListeners, which needs the header
 * and list built here. refresh is the path every reload takes: on the UI thread it sets header
 * visibility from canPost, clears the adapter and asks it to reload.
 */
package com.jalladex.view.page.community.wall.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.logging.AppLogger;
import com.jalladex.logging.AppLogger.LogCategory;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class AbstractWallList<T extends WallPost> {

    final MainController controller;
    final MainViewController appView;
    @NonNull final BasePage page;

    /**
     * Owns the ListView; the constructor attaches the header, the footer and the adapter to it.
     */
    private final PullToRefreshListViewContainer listContainer;
    /**
     * Null when building the search component threw in setupSearch, so every use of it checks for
     * null first.
     */
    @Nullable SearchComponent<String> searchInfo;

    final WallPostListAdapter<T> wallList;

    @Nullable private Runnable onSearchStart;
    @Nullable private Runnable onSearchEnd;

    /**
     * Set by each search before the reload starts; it begins as an empty string and is never
     * assigned null.
     */
    private String lastQuery = "";

    /**
     * Assigned in createHeader during construction; bindHeader and setHeaderVisible assume it is
     * already set.
     */
    private View headerView;

    /**
     * The order matters. The list is found first, and search and header are built before the
     * adapter. The footer is added before setAdapter, because ListView on older Android versions
     * requires header and footer views to be added before an adapter is set.
     */
    AbstractWallList(MainController controller, MainViewController appView, @NonNull BasePage page, View rootView) {
        this.controller  = controller;
        this.appView     = appView;
        this.page        = page;

        listContainer = rootView.findViewById(R.id.page_wall_threads_list);
        listContainer.getListView().setDivider(null);
        listContainer.getListView().setDividerHeight(0);

        setupSearch(rootView);

        createHeader();

        EmptyFeedView emptyFeedView = new EmptyFeedView(controller.getActivity(), listContainer.getListView());
        // Starts hidden; with showEmptyFeedFooter false, update does not read the image and text
        // ids, so -1 is never used.
        emptyFeedView.update(controller.getActivity(), false, -1, -1);

        // createAdapter is abstract and runs inside this constructor, so subclass field
        // initializers have not run yet when it executes.
        wallList = createAdapter(emptyFeedView, listContainer);
        listContainer.getListView().addFooterView(emptyFeedView.getView());
        listContainer.setAdapter(wallList);
    }

    protected abstract WallPostListAdapter<T> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer);

    @NonNull
    private View inflateHeader(MainController controller, REAListView listView) {
        // Inflated against the list view without attaching, so the header gets the list's layout
        // params, which setHeaderVisible later edits.
        return UiUtils.getLayoutInflater2((Context) controller.getActivity())
                .inflate(R.layout.page_wall_social_group_post_header, listView, false);
    }

    private void setupSearch(View rootView) {
        try {
            searchInfo = new SearchComponent<String>(controller.getActivity(), page, rootView) {

                @Override
                protected void search(String query, ResultCallback<List<String>> callback) {
                    // wallList is assigned only after setupSearch returns, so a search that
                    // arrives before the adapter exists is dropped.
                    if (wallList == null) {
                        return;
                    }

                    // Stored before refresh, so getLastQuery already returns the new text while
                    // the reload runs.
                    lastQuery = query;
                    refresh(new Runnable() {
                        @Override public void run() {
                            // Completes the search with null once the adapter's reload finishes;
                            // onResults ignores the value.
                            callback.result(null);
                        }
                    });
                }

                @Override protected void onResults(List<String> results) {
                    //do nothing
                }

                @Override protected Integer getFooterViewId() {
                    return R.id.page_wall_threads_list;
                }

                // Runs the optional onSearchStart hook after the base behaviour; a null hook is
                // skipped.
                @Override
                protected void clearFocusAndHideKeyboard() {
                    super.clearFocusAndHideKeyboard();
                    runIfNotNull(onSearchStart);
                }

                // Runs the optional onSearchEnd hook after the component has closed the search.
                @Override
                public void closeSearch() {
                    super.closeSearch();
                    runIfNotNull(onSearchEnd);
                }
            };
            searchInfo.setSearchButtonRightMargin(48);
            searchInfo.setShowProgress(false);
        } catch (Throwable e) {
            AppLogger.log(LogCategory.MISC, "Could not init UISearchInfo");
        }
    }

    private static void runIfNotNull(@Nullable Runnable r) {
        if (r == null) {
            return;
        }
        r.run();
    }

    @UiThread
    private void bindHeader() {
        // Both views must exist in the header layout. The avatar comes from getUserAvatar, and the
        // badge shows only when hasUserBadge is true; subclasses override both.
        WebRoundImageView avatarView = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_imageview);
        View badge = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_badge);

        avatarView.setImage(getUserAvatar());
        badge.setVisibility(hasUserBadge() ? View.VISIBLE : View.GONE);
    }

    private void createHeader() {
        headerView = inflateHeader(controller, listContainer.getListView());
        listContainer.getListView().addHeaderView(headerView);
        RippleBackgroundDrawable.createThin(headerView, true, Color.WHITE, null);
    }

    /**
     * Forwards the value as the search button's right margin; does nothing when there is no search
     * component.
     */
    public void setSearchLimit(int maxButtonRightMargin) {
        if (searchInfo == null) {
            return;
        }
        searchInfo.setSearchButtonRightMargin(maxButtonRightMargin);

    }

    /**
     * Posts to the UI thread because it touches views. onRefresh may be null (reload passes null)
     * and is handed to the adapter's reload. Header visibility is recomputed from canPost on every
     * refresh.
     */
    void refresh(Runnable onRefresh) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                setHeaderVisible(AbstractWallList.this.canPost());
                if (wallList != null) {
                    wallList.clear();
                    wallList.reload(onRefresh);
                }
            }
        });
    }

    /**
     * Visibility and height use different inputs. Visibility needs both the flag and canPost,
     * while height depends on the flag alone. Example: visible true with canPost false leaves the
     * header INVISIBLE but at wrap-content height; visible false collapses it to 1 pixel. When no
     * layout params are set, only the visibility changes.
     */
    void setHeaderVisible(boolean visible) {
        boolean shown = visible && canPost();

        headerView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params != null) {
            if (visible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = 1;
            }
            headerView.setLayoutParams(params);
        }
    }
    protected abstract boolean isSearchEnabled();

    public void setOnSearchStart(@Nullable Runnable onSearchStart) {
        this.onSearchStart = onSearchStart;
    }

    /**
     * Passes the flag to the search component's setProgressVisible; does nothing when the search
     * component is null.
     */
    void setSearchEnabled(boolean enabled) {
        if (searchInfo == null) {
            return;
        }
        searchInfo.setProgressVisible(enabled);
    }

    /**
     * Re-read on every refresh, header update and composer tap, so its answer can change between
     * calls.
     */
    protected abstract boolean canPost();

    /**
     * Runs once, from the subclass constructor after super returns. It needs headerView and
     * listContainer already set, and calls the overridden canPost and isSearchEnabled, which at
     * that point see initialized subclass fields. The up button is looked up in the list
     * container's parent view.
     */
    void bindListeners() {
        final Button upButton = ((View) listContainer.getParent()).findViewById(R.id.page_wall_up_button);
        upButton.setOnClickListener(new ClickAction(AnalyticsAction.FEED_JUMP_TO_START_BUTTON){
            @Override public void onClickImpl(View clickedButton, @NonNull ActionCallback performClickCallback) {
                // Jumps only when the list reports more than one row. getCount includes header and
                // footer views, and position 0 is the composer header. Touch events on the list
                // are cancelled before the selection moves.
                if (AbstractWallList.this.listContainer.getListView().getCount() > 1) {
                    UiUtils.cancelTouchEvents(listContainer.getListView());
                    listContainer.getListView().setSelection(0);
                }
                // performDefault runs whether or not the list moved.
                performClickCallback.performDefault();
            }
        });
        upButton.setVisibility(View.INVISIBLE);
        listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
            // Per-listener scroll state: the previous first visible position and its pixel offset,
            // compared against the current ones to tell the scroll direction.
            private int lastFirstVisibleItem = -1;
            private int lastScrollOffset     = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events are forwarded to the search component first, so it keeps receiving
                // them even when this listener returns early.
                if (searchInfo != null) {
                    searchInfo.getAbsScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // Near the top (first visible row below 10) the button fades out, and the
                // direction state is not updated.
                if (firstVisibleItem < 10) {
                    UiUtils.setVisibilityFading(upButton, View.INVISIBLE);
                    return;
                }

                View c = listContainer.getListView().getChildAt(0);
                if (c == null) {
                    return;
                }
                // The offset grows as the first row scrolls up out of view.
                int scrollOffset = -c.getTop();
                // Scrolling up shows the button: either an earlier first row, or the same row with
                // a smaller offset. Example: previously row 12 at offset 40, now row 12 at offset
                // 15, so the button fades in. Row 13 on the next event would fade it out through
                // the check below.
                if (lastFirstVisibleItem > firstVisibleItem || (lastFirstVisibleItem == firstVisibleItem && lastScrollOffset > scrollOffset)) {
                    UiUtils.setVisibilityFading(upButton, View.VISIBLE);
                }
                if (lastFirstVisibleItem < firstVisibleItem || (lastFirstVisibleItem == firstVisibleItem && lastScrollOffset < scrollOffset)) {
                    UiUtils.setVisibilityFading(upButton, View.INVISIBLE);
                }

                lastFirstVisibleItem = firstVisibleItem;
                lastScrollOffset     = scrollOffset;
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (searchInfo != null) {
                    searchInfo.getAbsScrollListener().onScrollStateChanged(absListView, i);
                }
            }
        });

        bindHeader();

        headerView.findViewById(R.id.page_wall_social_group_post_header_new_message_button)
                .setOnClickListener(new ClickAction(AnalyticsAction.POST_MESSAGE_TEXT) {
            @Override
            public void onClickImpl(View clickedButton, @NonNull ActionCallback performClickCallback) {
                if (!canPost()) {
                    return;
                }
                openPostPage();
                performClickCallback.performDefault();
            }
        });
        // Sets the initial header visibility and search state from the current subclass values.
        setHeaderVisible(canPost());
        setSearchEnabled(isSearchEnabled());
    }

    protected abstract void openPostPage();

    public void setOnSearchEnd(@Nullable Runnable onSearchEnd) {
        this.onSearchEnd = onSearchEnd;
    }

    /**
     * Rebinds the avatar and badge on the UI thread, so it can be called from any thread.
     */
    final void refreshHeader() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                bindHeader();
            }
        });
    }

    /**
     * Null when there is no current user; otherwise wraps the user's avatar_thumb_url as an image
     * source.
     */
    @Nullable ImageSource getUserAvatar() {
        User user = controller.getUserService().getCurrentUser();
        if (user == null) {
            return null;
        }
        return new ImageSource(user.avatar_thumb_url);
    }

    boolean hasUserBadge() {
        User user = controller.getUserService().getCurrentUser();
        return (user != null && user.hasCCUserBadge());
    }

    /**
     * Reloads with no completion callback.
     */
    public final void reload() {
        refresh(null);
    }

    public String getLastQuery() {
        return lastQuery;
    }

    /**
     * Returns whatever closeSearchIfOpen returns, so checking also asks the component to close an
     * open search. Returns false when no search component exists.
     */
    public boolean isSearchActive() {
        if (searchInfo == null) {
            return false;
        }
        return searchInfo.closeSearchIfOpen();
    }
}
