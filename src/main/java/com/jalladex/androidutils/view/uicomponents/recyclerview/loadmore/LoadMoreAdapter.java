/*
 * Pages data into a RecyclerView adapter. Subclasses fetch a 1-based inclusive index range in
 * createCallback and report it through a ListCallback. The adapter then appends new items,
 * skipping pinned items and items whose key is already loaded, and toggles a progress view. It
 * shows the createFooterView view when a load returns null and the createHeaderView view when a
 * first load is empty. Binding the last data item triggers loadNextPage, while refresh refetches
 * from index 1. Results may arrive on any thread, so item and view changes are posted with
 * runOnUiThread, and loading, exhausted, skippedCount and loadedKeys carry state between these
 * steps.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class LoadMoreAdapter<T> extends HeaderFooterAdapter<T> {

    /**
     * Used to inflate views and to post work to the UI thread.
     */
    private final Activity activity;
    /**
     * Runs after each refresh result is applied. Only the pull-to-refresh constructor sets it, to
     * stop the refreshing state; otherwise it is null.
     */
    private final Runnable refreshCallback;
    @Nullable
    private final View headerView;
    @Nullable
    private final View footerView;
    protected final RecyclerView recyclerView;
    /**
     * Set when a page returns fewer items than requested; it stops bindItemViewHolder and
     * onPageLoaded from requesting more.
     */
    protected boolean exhausted = false;
    /**
     * Counts fetched items that were not appended, which are pinned items and leading
     * already-loaded keys. It is added to the data count so the next request starts past them.
     */
    private int skippedCount = 0;
    /**
     * Guards bindItemViewHolder against starting a second page while one is in flight.
     */
    private boolean loading = false;
    /**
     * Keys of appended items; isKeyLoaded checks it to drop repeats.
     */
    private final Set<Integer> loadedKeys = new TreeSet<Integer>();
    private int progressHeight = 0;
    private View progressView = null;

    /**
     * On pull-to-refresh, the list reloads and the adapter's own progress view is hidden; after
     * the result is applied, the refresh callback stops the refreshing state.
     */
    public LoadMoreAdapter(@NonNull final Activity activity, @NonNull final REPullRecyclerView pullRecyclerView) {
        this(activity, pullRecyclerView.getRecyclerView(), new Runnable() {
            @Override
            public void run() {
                pullRecyclerView.stopRefreshing();
            }
        });
        pullRecyclerView.setOnRefreshListener(new REPullRecyclerView.PullRefreshListener() {
            @Override
            public void onRefreshRequested(@NonNull Runnable handleDone) {
                LoadMoreAdapter.this.reload();
                setProgressVisible(false);
            }
        });
    }

    public LoadMoreAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView) {
        this(activity, recyclerView, null);
    }

    private LoadMoreAdapter(@NonNull Activity activity, @NonNull RecyclerView recyclerView, Runnable callback) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.refreshCallback = callback;

        // The sign of getProgressPosition decides placement: negative adds the progress view as a
        // header, positive as a footer, and zero leaves progressView null.
        if (getProgressPosition() != 0) {
            progressView = UiUtils.getLayoutInflater2(this.activity).inflate(ResourceIds.LayoutIds.component_list_progressbar, recyclerView, false);
            progressHeight = progressView.getLayoutParams().height;

            if (getProgressPosition() < 0) {
                addHeader(progressView);
            } else {
                addFooter(progressView);
            }
        }

        // Both optional views are wrapped in a FrameLayout and added with addFooter, so both sit
        // after the items; they start hidden.
        headerView = createHeaderView();

        if (headerView != null) {
            FrameLayout headerWrapper = new FrameLayout(this.activity);
            headerWrapper.addView(headerView, new ViewGroup.LayoutParams(-1, -2));
            addFooter(headerWrapper);
        }

        footerView = createFooterView();

        if (footerView != null) {
            FrameLayout footerWrapper = new FrameLayout(this.activity);
            footerWrapper.addView(footerView, new ViewGroup.LayoutParams(-1, -2));
            addFooter(footerWrapper);
        }
        {
            setViewVisible(footerView, false);
            setViewVisible(headerView, false);
        }

        // Starts idle, with the progress view hidden.
        setLoading(false);
    }

    /**
     * Builds the refresh callback. It queues clearing of items, keys, skippedCount and exhausted
     * before onPageLoaded queues the append, so the old list is wiped first. It then runs the
     * refresh callback and scrolls to getScrollTargetPosition. callback runs last, on the
     * delivering thread.
     */
    private ListCallback<T> createListCallback(final int startIndex, final int endIndex, final Runnable callback) {

        return new ListCallback<T>() {

            @Override
            public void onDataChanged(@Nullable final List<T> data) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearItems();
                        loadedKeys.clear();
                        skippedCount = 0;
                        exhausted = false;
                    }
                });
                // requestedCount is the size of the inclusive range, so 1..20 gives 20; firstLoad
                // holds only when the range starts at 1.
                onPageLoaded(data, endIndex - startIndex + 1, startIndex == 1);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runRefreshCallback();
                        Integer v = getScrollTargetPosition();
                        if (v != null) {
                            recyclerView.scrollToPosition(v);
                        }
                    }
                });

                if (callback != null) {
                    callback.run();
                }
            }
        };
    }

    /**
     * Hides a view by shrinking its height to 1 px and making it INVISIBLE rather than GONE;
     * showing it restores wrap-content height (-2). A null view is ignored.
     */
    private void setViewVisible(@Nullable final View view, final boolean visible) {

        if (view == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    lp.height = (visible ? -2 : 1);
                    view.setLayoutParams(lp);
                }
                view.setVisibility((visible ? View.VISIBLE : View.INVISIBLE));
            }
        });
    }

    private void setLoading(boolean value) {
        loading = value;
        setProgressVisible(value);
    }

    /**
     * Uses GONE, unlike setViewVisible, so the hidden progress view takes no space; progressView
     * is null when getProgressPosition returned 0.
     */
    private void setProgressVisible(final boolean visible) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView == null) {
                    return;
                }
                progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void runRefreshCallback() {
        if (refreshCallback != null) {
            refreshCallback.run();
        }
    }

    /**
     * Requests the range right after what is shown and skipped. With 20 items, 0 skipped and page
     * size 20, startIndex = 20 + 1 + 0 = 21 and endIndex = 20 + 21 - 1 = 40.
     */
    private void loadNextPage() {

        setLoading(true);
        final int startIndex = getDataCount() + 1 + getSkippedCount();
        final int endIndex = getPageSize() + startIndex - 1;

        createCallback(startIndex, endIndex, new ListCallback<T>() {

            @Override
            public void onDataChanged(@Nullable List<T> data) {
                onPageLoaded(data, endIndex - startIndex + 1, false);
            }
        });
    }

    /**
     * First shows the footer view for a null result, or the header view for an empty first load.
     * For non-null data it then appends on the UI thread and ends loading.
     */
    private void onPageLoaded(@Nullable final List<T> data, final int requestedCount, final boolean firstLoad) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (data == null) {
                    //显示error
                    setViewVisible(footerView, true);
                } else if (data.isEmpty() && firstLoad) {
                    //显示empty
                    setViewVisible(headerView, true);
                } else {
                    return;
                }
            }
        });

        // A null result only ends loading; nothing is appended and exhausted keeps its value.
        if (data == null) {
            setLoading(false);
        } else {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A page shorter than requested marks the source as exhausted.
                    if (data.size() < requestedCount) {
                        exhausted = true;
                    }

                    // Captured before appending and passed to onRangeInserted as the start
                    // position, or 0 when it is null.
                    Integer first = UiUtils.getFirstVisiblePosition(recyclerView);
                    int admitted = 0;
                    int changeCount = 0;
                    // Pinned items are never appended and are always counted as skipped. Until the
                    // first new item is admitted, already-loaded items are also counted; after
                    // that, repeats are dropped without counting. Example: [5 pinned, 7 loaded, 9
                    // new, 7 loaded] appends only 9 and raises skippedCount by 2.
                    for (T item : data) {

                        Integer key = getKey(item);

                        boolean skip = isKeyLoaded(item);
                        boolean pinned = isPinned(item);

                        if (pinned) {
                            skippedCount++;
                        } else if (admitted == 0) {
                            if (skip) {
                                skippedCount++;
                                continue;
                            }
                            admitted = 1;
                        }

                        if (!skip && !pinned) {
                            changeCount++;

                            int bi = getDataCount();
                            addItem(item);
                            int ai = getDataCount();

                            // When addItem grows the data count by more than one, skippedCount
                            // drops by one to offset the extra entry in the next start index.
                            if (ai - bi > 1) {
                                skippedCount--;
                            }
                            loadedKeys.add(key);
                        }
                    }
                    notifyDataSetChanged();
                    onRangeInserted(first == null ? 0 : first, changeCount);
                    setLoading(false);
                    // If nothing was admitted, every item was pinned or already loaded, so the
                    // following page is fetched at once unless exhausted.
                    if (admitted == 0 && !exhausted) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    /**
     * Builds an empty-state view showing message; clicking it calls reload.
     */
    protected final View createMessageView(@NonNull final Activity activity, @NonNull String message) {
        return PagingListAdapter.createEmptyStateFooter(activity, null, null, message, new ClickAction(ControllerHolder.getPressed()) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback callback) {
                reload();
            }
        });
    }

    /**
     * Called after each non-null page with the captured first visible position and the number of
     * appended items; does nothing by default.
     */
    protected void onRangeInserted(int startPosition, int count) {
    }

    /**
     * Positions include headers. With 2 headers and 20 items, position 21 maps to data index 19,
     * the last item, and starts the next page unless exhausted or already loading.
     */
    @Override
	public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable T value) {

        if (!exhausted && getDataCount() - 1 == position - getHeaderCount()) {
            if (loading) {
                return;
            }
            loadNextPage();
        }
    }

    public void reload() {
        refresh(null);
    }

    /**
     * Hides the error and empty views and requests indices 1 to getRefreshSize() - 1. The current
     * items stay until the result arrives and createListCallback clears them.
     */
    public void refresh(Runnable callback) {

        setLoading(true);
        setViewVisible(footerView, false);
        setViewVisible(headerView, false);
        int endIndex = getRefreshSize();
        endIndex--;
        createCallback(1, endIndex, createListCallback(1, endIndex, callback));
    }

    protected int getSkippedCount() {
        return skippedCount;
    }

    /**
     * Items with equal getKey values count as the same item.
     */
    protected boolean isKeyLoaded(T data) {
        Integer key = getKey(data);
        return this.loadedKeys.contains(key);
    }

    /**
     * A pinned item is never appended but raises skippedCount, which moves later start indices
     * past it.
     */
    protected boolean isPinned(T data) {
        return false;
    }

    protected int getPageSize() {
        return 20;
    }

    protected int getRefreshSize() {
        return 20;
    }

    /**
     * The default of 1 places the progress view as a footer.
     */
    protected int getProgressPosition() {
        return 1;
    }

    protected View createHeaderView() {
        return null;
    }

    protected View createFooterView() {
        return null;
    }

    protected abstract int getKey(T item);

    @Nullable
    protected Integer getScrollTargetPosition() {
        return 0;
    }

    /**
     * Fetch items startIndex..endIndex (inclusive, 1-based) and pass them to outputCallback
     * through onDataChanged or setData, from any thread; null shows the footer view and appends
     * nothing.
     */
    protected abstract void createCallback(int startIndex, int endIndex, @NonNull ListCallback<T> outputCallback);
}
