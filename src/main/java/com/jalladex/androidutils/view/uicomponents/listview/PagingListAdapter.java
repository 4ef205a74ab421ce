package com.jalladex.androidutils.view.uicomponents.listview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.utils.ListHolder;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Grows the list page by page as the last row is drawn, and skips items whose ID is already
 * present. A progress view, an optional empty footer and an optional error footer are added to the
 * list view once, then shown or collapsed.
 */
public abstract class PagingListAdapter<T> extends StyledArrayAdapter<T> {

  protected final ListView listView;
  private final   Activity activity;

  protected boolean allLoaded = false;
  private   int     headerCount   = 0;
  private   boolean loading       = false;
  private final Set<Integer> loadedIds     = new TreeSet<>();
  private int     progressHeight       = 0;
  private View    progressView         = null;
  private final Runnable           refreshAction;
  private NonNullPair<Integer,Integer> savedScrollPosition;
  @Nullable private final View emptyView;
  @Nullable private final View errorView;

  /**
   * @param activity the parent activity
   * @param listView the parent list view
   */
  public PagingListAdapter(Activity activity, ListView listView) {
    this(activity, listView, null);
  }

  private PagingListAdapter(Activity activity, ListView listView, Runnable refreshAction) {
    super(activity, android.R.layout.simple_list_item_1);
    this.activity = activity;
    this.listView = listView;
    this.refreshAction = refreshAction;
    // getProgressPosition, createEmptyView and createErrorView are called from this constructor,
    // so subclass overrides run before the subclass's own fields are set.
    if (getProgressPosition() != 0) {
      progressView = UiUtils.getLayoutInflater2((Context) this.activity).inflate(ResourceIds.LayoutIds.component_list_progressbar, listView, false);
      // The inflated height is kept so that setLoading can restore it. While idle the view is
      // collapsed to 1 pixel rather than removed.
      progressHeight = progressView.getLayoutParams().height;
      if (getProgressPosition() < 0) {
        this.listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(progressView, null, false);
      }
      else {
        this.listView.setFooterDividersEnabled(false);
        listView.addFooterView(progressView, null, false);
      }
    }

    emptyView = createEmptyView();
    if (emptyView != null) {
      FrameLayout emptyViewContainer = new FrameLayout(this.activity);
      emptyViewContainer.addView(emptyView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
      listView.addFooterView(emptyViewContainer);
    }

    errorView = createErrorView();
    if (errorView != null) {
      FrameLayout errorViewContainer = new FrameLayout(this.activity);
      errorViewContainer.addView(errorView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
      listView.addFooterView(errorViewContainer);
    }
    // Both footers start hidden and the progress view starts collapsed.
    setFooterVisible(errorView, false);
    setFooterVisible(emptyView, false);

    setLoading(false);
  }

  /**
   * @param activity              the parent activity
   * @param ptrListViewContainer  the view container for the parent list view
   */
  public PagingListAdapter(Activity activity, final PullToRefreshListViewContainer ptrListViewContainer) {
    this(activity, ptrListViewContainer.getListView(), new Runnable() {
      @Override
      public void run() {
        // Runs when a reload finishes, to stop the pull-to-refresh indicator.
        ptrListViewContainer.stopRefreshing();
      }
    });
    ptrListViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        PagingListAdapter.this.refresh();
        // Collapses the progress view that reload has just expanded, so only the pull indicator
        // shows. The loading flag stays true.
        PagingListAdapter.this.hideProgress();
      }
    });
  }

  protected int getPageSize() {
    return 20;
  }

  public static View createEmptyStateFooter(final @NonNull Activity activity, final @Nullable Integer iconResId, final @Nullable String textStr1, final @Nullable String textStr2, final @Nullable View.OnClickListener onButtonClick) {
    @SuppressLint("InflateParams") View view = activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.component_feed_listview_empty_state_list_footer, null);

    AbstractWebImageView iconImageView = (AbstractWebImageView) view.findViewById(ResourceIds.ViewIds.component_feed_listview_empty_state_list_footer_icon);
    if (iconResId == null) {
      iconImageView.setVisibility(View.GONE);
      iconImageView.setBitmapUrl(null);
    }
    else {
      iconImageView.setImageResource(iconResId);
    }

    TextView textView1 = (TextView) view.findViewById(ResourceIds.ViewIds.component_feed_listview_empty_state_list_footer_textview);
    if (textStr1 == null)
      textView1.setVisibility(View.GONE);
    else
      textView1.setText(textStr1);

    TextView textView2 = (TextView) view.findViewById(ResourceIds.ViewIds.component_feed_listview_empty_state_list_footer_button);
    // The button appears only when both its text and a listener are given.
    if (textStr2 == null || onButtonClick == null) {
      textView2.setVisibility(View.GONE);
    }
    else {
      textView2.setText(textStr2);
      textView2.setOnClickListener(onButtonClick);
    }
    return view;
  }

  /**
   * Creates the empty view.
   * @return null for no empty view, otherwise an empty view
   */
  protected View createEmptyView() {
    return null;
  }
  protected View createErrorView() {
    return null;
  }

  protected final View createRetryFooter(final @NonNull Activity activity, final @NonNull String textStr) {
    // Only the button is shown, and pressing it reloads the list.
    return createEmptyStateFooter(activity, null, null, textStr, new ClickAction(ControllerHolder.getPressed()) {
      @Override
      public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
        refresh();
      }
    });
  }

  /**
   * Position used for the progress view. Zero for no progress view. Negative for a header view or positive for a footer view.
   */
  protected int getProgressPosition() {
    return 1;
  }

  @UiThread
  protected void onItemsAdded(int firstIndex, int count) {

  }

  private void setFooterVisible(final @Nullable View view, final boolean visible) {
    if (view == null) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
          // A hidden footer keeps a 1 pixel height instead of being removed from the list view.
          lp.height = (visible? ViewGroup.LayoutParams.WRAP_CONTENT : 1);
          view.setLayoutParams(lp);
        }
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      }
    });
  }

  /**
   * Append a page to the current list.
   * @param items     the page data
   * @param pageSize  the requested page size
   * @param isFirst   whether this is the first page
   */
  private void appendPage(final List<T> items, final int pageSize, final boolean isFirst) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A null page means the load failed and shows the error footer. An empty first page shows
        // the empty footer instead.
        if (items == null) {
          setFooterVisible(errorView, true);
        }
        else if (items.isEmpty() && isFirst) {
          setFooterVisible(emptyView, true);
        }
      }
    });
    if (items == null) {
      setLoading(false);
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A page shorter than requested is taken as the last one. For example, 12 items against a
        // page size of 20 stops further loading.
        if (items.size() < pageSize) {
          allLoaded = true;
        }
        int loadedCount = 0;
        final int position = listView.getFirstVisiblePosition();
        boolean itemsEncountered = false;
        for (T item : items) {
          int id = getItemId(item);
          boolean isLoaded = isLoaded(item);
          boolean isHeaderItem = isHeaderItem(item);
          if (isHeaderItem) {
            headerCount += 1;
          }
          else if (!itemsEncountered) {
            if (isLoaded) {
              headerCount += 1;
              // Visiting previously loaded and non-header items before any non-previously loaded item
              // So that they don't break the index of the first server-returned item
              continue;
            }
            else {
              itemsEncountered = true;
            }
          }
          if (!isLoaded && !isHeaderItem) {
            loadedCount += 1;
            add(item);
            // If not loaded storing as loaded
            loadedIds.add(id);
          }
        }
        notifyDataSetChanged();
        // Gets the first visible position, captured before the items were added, together with the
        // number of items actually added.
        onItemsAdded(position, loadedCount);
        setLoading(false);
        // A page with nothing new adds no rows that could trigger the next load when drawn, so the
        // next page is requested here.
        if (!itemsEncountered && !allLoaded) {
          loadNextPage();
        }
      }
    });
  }

  /**
   * Duplicates are detected by item ID only.
   */
  protected boolean isLoaded(T item){
    int id = getItemId(item);
    return loadedIds.contains(id);
  }

  protected boolean isHeaderItem(T item){
    return false;
  }

  /**
   * Performs the action of replacing an item in the list by another of the same ID.
   * @param itemId  the item's ID
   * @param newItem the new item
   */
  protected final void replaceItemById(final int itemId, final T newItem) {
    if (newItem == null) {
      setLoading(false);
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < getCount(); i++) {
          T item = getItem(i);
          // The replacement goes back at the same index. The remove override already notifies, so
          // listeners are notified twice.
          if (itemId == getItemId(item)) {
            remove(item);
            insert(newItem, i);
            notifyDataSetChanged();
            break;
          }
        }
        setLoading(false);
      }
    });
  }

  /**
   * Replaces the item having the same ID as the specified item.
   *
   * @param newItem the new item
   */
  public void replaceItem(final @NonNull T newItem) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < getCount(); i++) {
          T item = getItem(i);
          if (getItemId(newItem) == getItemId(item)) {
            remove(item);
            insert(newItem, i);
            notifyDataSetChanged();
            return;
          }
        }
      }
    });
  }

  /**
   * Shows the progress view and updates the item having the specified ID.
   *
   * @param itemId the item's ID
   */
  public final void updateItemById(final int itemId) {
    setLoading(true);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (int i = 0; i < getCount(); i++) {
          T item = getItem(i);
          if (itemId == getItemId(item)) {
            if (item != null) {
              // The default updateItem ends in replaceItemById, which clears the loading state.
              // setLoading is private, so an override that never reaches replaceItemById leaves
              // the progress view shown.
              updateItem(itemId, item);
              return;
            }
            break;
          }
        }
        // Reached when no item matches or the matching item is null.
        setLoading(false);
      }
    });
  }

  /**
   * @return  the view item corresponding to the specified parameters
   */
  protected abstract View getItemView(int position, T item, ViewGroup parent, View cView);

  /**
   * Called when data set is changed
   */
  protected void onDataChanged() {
  }

  /**
   * Prepends the specified item to the current list of items
   *
   * @param item the new item
   */
  public void prependItem(T item) {
    insertAtTop(item);
    final Integer selectedItemPosition = getSelectedItemPosition();
    if (selectedItemPosition != null) {
      listView.setSelection(selectedItemPosition);
    }
  }

  /**
   * Set an item at a specific position in the list
   *
   * @param item     the new Item
   * @param position the new position
   */
  public void insertItem(T item, int position) {
    insert(item, position);
    notifyDataSetChanged();
  }

  /**
   * Performs the action of reloading the list content.
   * @param onFinished callback to be executed on finished
   */
  public void reload(final @Nullable Runnable onFinished) {
    setLoading(true);
    setFooterVisible(errorView, false);
    setFooterVisible(emptyView, false);
    // fromElement 1 marks the first page in loadRange, so an empty result shows the empty footer.
    // The old items are cleared only once loadPage runs onStart, and stay visible until then.
    loadPage(1, getInitialPageSize() - 1, new Runnable() {
      @Override
      public void run() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (getSelectedItemPosition() == null) {
              // The scroll offset is saved only when no selected item is to be restored.
              savedScrollPosition = saveScrollPosition(listView);
            }
            clear();
            loadedIds.clear();
            headerCount = 0;
            allLoaded = false;
          }
        });
      }
    }, new Runnable() {
      @Override
      public void run() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            runRefreshAction();
            final Integer selectedItemPosition = getSelectedItemPosition();
            if (selectedItemPosition != null) {
              listView.setSelection(selectedItemPosition);
            }
            else if (savedScrollPosition != null) {
              listView.setSelectionFromTop(savedScrollPosition.getFirst(), savedScrollPosition.getSecond());
            }
            savedScrollPosition = null;
          }
        });
        // This runs on the calling thread and may run before the posted scroll restore.
        if (onFinished != null)
          onFinished.run();
      }
    });
  }

  /**
   * @return  the ID of the specified item
   */
  protected abstract int getItemId(T item);
  protected int getInitialPageSize() {
    return 20;
  }

  /**
   * Get the position of the selected item (to keep visible when reloaded).
   *
   * @return null for no visible item
   */
  @Nullable
  protected Integer getSelectedItemPosition() {
    return null;
  }

  /**
   * Append a page within the range to the current list.
   * @param fromElement start index of the page to load
   * @param toElement   end index of the page to load
   * @param onStart     callback to be executed at start
   * @param onFinished  callback to be executed on finished
   */
  protected abstract void loadPage(int fromElement, int toElement, Runnable onStart, Runnable onFinished);

  /**
   * Append a range of items to the current list.
   * @param fromElement start index of the requested range
   * @param toElement   end index of the requested range
   * @param onStart     callback to be executed at start
   * @param onFinished  callback to be executed on finished
   */
  protected void loadRange(int fromElement, int toElement, Runnable onStart, Runnable onFinished) {
    loadRange(fromElement, toElement, onStart, onFinished, (List<T>) null);
  }

  /**
   * Append a range of items to the current list.
   * @param fromElement start index of the requested range
   * @param toElement   end index of the requested range
   * @param onStart     callback to be executed at start
   * @param onFinished  callback to be executed on finished
   * @param listHolder  the list holder object containing the items
   */
  protected void loadRange(final int fromElement, final int toElement, final Runnable onStart, final Runnable onFinished,
                           final ListHolder listHolder) {
    if (listHolder == null) {
      // A null holder goes through the overload that passes a null list, which appendPage treats
      // as a failed load.
      loadRange(fromElement, toElement, onStart, onFinished);
    }
    else {
      List<T> items = null;
      try {
        items = listHolder.getList();
      }
      catch (Throwable e) {
        // A failing getList leaves items null, which shows the error footer.
        e.printStackTrace();
      }
      loadRange(fromElement, toElement, onStart, onFinished, items);
    }
  }

  /**
   * Append a range within the range to the current list.
   * @param fromElement start index of the requested range
   * @param toElement   end index of the requested range
   * @param onStart     callback to be executed at start
   * @param onFinished  callback to be executed on finished
   * @param items       optional items list
   */
  protected void loadRange(final int fromElement, final int toElement, final Runnable onStart, final Runnable onFinished,
                           final List<T> items) {
    if (onStart != null)
      onStart.run();
    // Bounds are inclusive, so elements 21 to 40 give a page size of 20.
    final int pageSize = toElement - fromElement + 1;
    // appendPage posts its work to the UI thread, so when this is called from another thread
    // onFinished can run before the items are added.
    appendPage(items, pageSize, fromElement == 1);
    if (onFinished != null)
      onFinished.run();
    onDataChanged();
  }

  protected void updateItem(int id, @NonNull T item) {
    replaceItemById(id, item);
  }

  public void refresh() {
    reload(null);
  }

  /**
   * Inserts the specified items at the top of the current list of items
   *
   * @param item the new item
   */
  public void insertAtTop(T item) {
    insert(item, 0);
    notifyDataSetChanged();
  }

  protected int getHeaderCount() {
    return headerCount;
  }

  /**
   * Removed the specific item in the list
   *
   * @param objectId id of the object to remove
   */
  public void removeItemById(int objectId) {
    for (int i = 0; i < getCount(); i++) {
      T item = getItem(i);
      if (objectId == getItemId(item)) {
        remove(item);
        notifyDataSetChanged();
        break;
      }
    }
  }

  private void setLoading(boolean loading) {
    // The flag is set at once on the calling thread, while the view change is posted to the UI
    // thread.
    this.loading = loading;
    if (progressView == null)
      return;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressView == null) {
          return;
        }
        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
        lp.height = loading? progressHeight : 1;
        progressView.setLayoutParams(lp);
      }
    });
  }

  @Override
  public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    onDataChanged();
  }

  @Override
  public void remove(T item) {
    super.remove(item);
    notifyDataSetChanged();
  }

  private void hideProgress() {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressView == null) {
          return;
        }
        ViewGroup.LayoutParams lp = progressView.getLayoutParams();
        lp.height = 1;
        progressView.setLayoutParams(lp);
      }
    });
  }

  @Nullable
  private static NonNullPair<Integer,Integer> saveScrollPosition(@NonNull ListView l)
  {
    try {
      int position = l.getFirstVisiblePosition();
      // Throws when the list has no children. That case is caught and yields null, so no scroll
      // position is restored.
      int top = l.getChildAt(0).getTop();

      return new NonNullPair<>(position, top);
    }
    catch (Throwable ex) {
      return null;
    }
  }

  private void runRefreshAction() {
    if (refreshAction != null) {
      refreshAction.run();
    }
  }

  private void loadNextPage() {
    setLoading(true);
    // Element indices are 1-based and skip the counted header items. With 40 items and 2 header
    // items, the request is elements 43 to 62 at the default page size.
    final int fromElement = getCount() + 1 + getHeaderCount();
    loadPage(fromElement, fromElement + getPageSize() - 1, null, null);
  }

  @Override
  @NonNull public View createItemView(int position, View convertView, ViewGroup parent) {
    // The loading flag stops the last row from requesting the same page again while a request is
    // in flight.
    if (!allLoaded && getCount() - 1 == position && !loading) {
      loadNextPage();
    }
    T item = getItem(position);
    return getItemView(position, item, parent, convertView);
  }
}
