/*
 * Campus-wide wall feed filtered by post category. With no category selected it loads every
 * non-integrated category; otherwise it loads only the selected one. Each refresh rebuilds a
 * comma-separated category filter and hands it to the adapter as its search query before the base
 * reload runs. A page model listener keeps rows in step with added, removed and commented threads
 * and with notifications. Posting opens a category picker when no category is chosen, or the
 * editor for the chosen category.
 */
package com.jalladex.view.page.community.wall.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.adapter.CampusWallThreadListAdapter;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;
import com.jalladex.view.page.community.wall.editor.NewCampusPostPage;
import com.jalladex.view.page.community.wall.editor.PostCategoryPage;

import java.util.List;

public class CampusWallList extends AbstractWallList<CampusWallThread> {

    /**
     * Null means all categories. It is read by the filter, canPost, openPostPage and the
     * thread-added listener.
     */
    @Nullable private SocialPostCategory selectedCategory = null;

    public CampusWallList(MainController controller, MainViewController appView, @NonNull BasePage page, View rootView) {
        super(controller, appView, page, rootView);
        // Called after super returns, so canPost and isSearchEnabled run on a fully constructed
        // object.
        bindListeners();
        page.addModelListener(new EmptyPageListener() {

            @Override public void onIndexChanged(int index) {
                wallList.updateItemById(index);
            }

            @Override public void onRangeChanged(int i, int i2) {
                wallList.updateItemById(i);
            }

            @Override public void onCampusWallCommentAdded(CampusWallComment newComment) {
                wallList.updateItemById(newComment.campus_thread_id);
            }

            @Override public void onCampusWallThreadAdded(final CampusWallThread thread) {
                // While a category is selected, new threads of another post_type are dropped; with
                // no category selected, every new thread is shown.
                if (selectedCategory != null && selectedCategory.id != thread.post_type) { return; }
                // Adapter changes are posted to the UI thread, followed by onPause and a data-set
                // notification.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.prependItem(thread);
                        wallList.onPause();
                        wallList.notifyDataSetChanged();
                    }
                });

            }

            @Override public boolean onNotificationHandled(NotificationData data) {
                // Only notifications of type 2 that carry an object id refresh a row; the method
                // always returns false.
                if (data.type == 2 && data.extraObjId != null) {
                    wallList.updateItemById(data.extraObjId);
                }
                return false;
            }

            @Override public void onCampusWallThreadRemoved(@NonNull CampusWallThread removedThread) {
                wallList.replaceItem(removedThread);
            }

            @Override public void onProgress(final int id) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        wallList.removeItemById(id);
                    }
                });
            }
        });

    }

    /**
     * Comma-separated ids of the non-integrated categories, or the selected category's id.
     */
    private String buildCategoryFilter() {
        // Example: categories 3 (integrated), 5 and 8 give "5,8", and a selected category 7 gives
        // "7". An empty category list gives null, while a list whose categories are all integrated
        // gives an empty builder result.
        String search;
        if (selectedCategory == null) {
            List<SocialPostCategory> cats = controller.getUserSession().getSectionModel().getPostCategories();
            if (cats.isEmpty()) {
                search = null;
            } else {
                StringBuilder builder = new StringBuilder();
                // first tracks whether a comma is needed, so skipped integrated categories never
                // leave a leading comma.
                boolean first = true;
                for (SocialPostCategory c : cats) {
                    if (c.is_integrated) { continue; }

                    if (!first) { builder.append(","); }
                    builder.append(c.id);
                    first = false;
                }
                search = builder.toString();
            }
        } else {
            search = "" + selectedCategory.id;
        }
        return search;
    }

    /**
     * The adapter is extended so that loadPage can defer. When CommonUtils.isEmpty reports
     * hideProgress empty, the listener below is registered on the page model instead of loading.
     * Its onCollapse then removes it from the user session and reloads the whole list, unless the
     * page is killed.
     */
    protected CampusWallThreadListAdapter buildAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        return new CampusWallThreadListAdapter(appView, page, this, listContainer, emptyFeedView, ((WallIdProvider)page).getWallId()) {

            private final EmptyPageListener listener = new EmptyPageListener() {
                @Override public void onCollapse() {
                    if (page.isKilled()) {
                        return;
                    }
                    controller.getUserSession().removeListener(listener);
                    CampusWallList.this.reload();
                }
            };

            @Override protected void loadPage(final int start, final int targetEnd, final Runnable onSuccess, final Runnable onFailure) {
                if (CommonUtils.isEmpty(hideProgress())) {
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            // The page may be killed before this UI-thread task runs, in which
                            // case nothing is registered.
                            if (page.isKilled()) {
                                return;
                            }
                            controller.getUserSession().removeListener(listener);
                            page.addModelListener(listener);
                        }
                    });
                    return;
                }

                // Otherwise the normal paged load runs.
                super.loadPage(start, targetEnd, onSuccess, onFailure);
            }
        };
    }

    /**
     * Any call, even with the same category or null for all, triggers a full reload.
     */
    public void setCategory(@Nullable SocialPostCategory category) {
        this.selectedCategory = category;
        reload();
    }

    /**
     * The category filter, not lastQuery, is what reaches setSearchQuery. The null check covers
     * calls made while the base constructor is still running.
     */
    @Override public void refresh(Runnable onRefresh) {
        if (wallList == null) {
            return;
        }
        String cats = buildCategoryFilter();
        ((CampusWallThreadListAdapter) wallList).setSearchQuery(cats);
        super.refresh(onRefresh);
    }

    @Override protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected WallPostListAdapter<CampusWallThread> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        return buildAdapter(emptyFeedView, listContainer);
    }

    @Override protected boolean canPost() {
        // All-categories mode always allows posting; a selected category must have is_postable
        // set.
        return selectedCategory == null || selectedCategory.is_postable;
    }


    @Override
    public void openPostPage() {
        if (!canPost()) {
            return;
        }
        // Posting stops when CommonUtils.isEmpty reports the category filter empty.
        String cats = buildCategoryFilter();
        if (CommonUtils.isEmpty(cats)) {
            return;
        }

        ClosableSubPage newPage;
        BasePage source;
        // With no selection the user first picks a category; with one, the editor for it opens
        // directly. Both pages are opened from this page.
        if (selectedCategory == null) {
            source = page;
            newPage = new PostCategoryPage(appView);
        } else {
            source = page;
            newPage = new NewCampusPostPage(appView, selectedCategory);
        }
        source.openPage(newPage);
    }

}
