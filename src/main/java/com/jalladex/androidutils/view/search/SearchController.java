/*
 * Turns edits in an EditText into searches run by a subclass, showing progress while a search
 * runs. Each text change calls triggerSearch, which under a shared lock does one of three things:
 * it clears results for a query below the minimum length, marks a search as pending while one is
 * running, or shows progress and passes the query to search with a callback. The callback goes to
 * deliverResults, which drops results whose query is no longer the latest and starts the pending
 * search instead; otherwise showResults passes them to onResults and then runs any pending search.
 * The same text listener also swaps padding, toggles the clear button and refreshes accessibility
 * traversal order, and two scroll listeners hide the keyboard once a list is dragged.
 */
package com.jalladex.androidutils.view.search;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

// Drives a search edit text together with a progress view and an optional clear button
public abstract class SearchController<T> {

    private final Activity activity;
    @NonNull
    private final View container;
    /**
     * Queries shorter than this are not searched, and triggerSearch reports them to onResults as
     * null. The four-id constructor uses 3.
     */
    private final int minQueryLength;

    private final int editTextId;
    private final int clearButtonId;
    protected final EditText editText;
    @Nullable private View clearButton;
    /**
     * Right padding from the layout, read before the 8dp padding below replaces it, and put back
     * whenever the text becomes non-empty.
     */
    private final int editTextPaddingRight;
    private final View progressView;

    /**
     * Cleared only while setQueryText writes text, so the watcher skips searching, the controller
     * show and the clear button update.
     */
    private boolean searchEnabled = true;
    /**
     * True only for the duration of clearQuery's setText, so emptying the field through the clear
     * button does not call ControllerHolder.show.
     */
    private boolean clearingText = false;
    /**
     * Guards searchInProgress, searchPending and lastQuery in triggerSearch, deliverResults and
     * showResults, because the search callback may arrive on any thread.
     */
    private final Object lock = new Object();
    private boolean searchInProgress = false;
    /**
     * Set when the text changes while a search is running. Several changes collapse into one flag,
     * and the rerun reads whatever text is current then.
     */
    private boolean searchPending = false;
    /**
     * Latest text seen by triggerSearch, short ones included. Results for any other query are
     * discarded in deliverResults.
     */
    private String lastQuery = "";
    private boolean progressEnabled = true;

    private final AbsListView.OnScrollListener absScrollListener;
    private final RecyclerView.OnScrollListener recyclerScrollListener;
    
    /**
     * Uses a minimum query length of 3.
     */
    public SearchController(Activity activity, View container, int editTextId, int progressViewId, int clearButtonId) {
        this(activity, container, 3, editTextId, progressViewId, clearButtonId);
    }

    public SearchController(Activity activity, @NonNull View container, int minQueryLength, int editTextId, int progressViewId, int clearButtonId) {
        this.activity = activity;
        this.container = container;
        this.editTextId = editTextId;
        this.clearButtonId = clearButtonId;
        this.minQueryLength = minQueryLength;
        // The edit text id must resolve inside container, since the next line dereferences the
        // result.
        this.editText = container.findViewById(editTextId);

        editTextPaddingRight = editText.getPaddingRight();

        UiUtils.setPaddingDp(editText, 8);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            private boolean hadFocus = editText.hasFocus();

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                container.post(new Runnable() {

                    @Override
                    public void run() {
                        boolean hadFocusNow = editText.hasFocus();
                        if (hadFocus == hadFocusNow) return;
                        hadFocus = hadFocusNow;
                    }
                });
            }
        });

        editText.addTextChangedListener(new SimpleTextWatcher() {

            // Compared with the full current text so that watcher calls which leave the text
            // unchanged do nothing.
            private String previousText = editText.getText().toString();

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String currentText = editText.getText().toString();
                if (previousText.equals(currentText)) return;
                previousText = currentText;

                // Empty text gets the 8dp padding, and non-empty text gets the original right
                // padding back.
                boolean isEditTextEmpty = CommonUtils.isEmpty(previousText);
                if (isEditTextEmpty) {
                    UiUtils.setPaddingDp(editText, 8);
                }
                else {
                    UiUtils.setPaddingRight(editText, editTextPaddingRight);
                }

                if (searchEnabled) {
                    // Runs on every change, including when the text becomes empty, which clears
                    // results through the short-query path.
                    triggerSearch();
                    // show the selected controller again once the user empties the text
                    if (!clearingText && editText.getText().length() == 0) {
                        ControllerHolder.show(editText, ControllerHolder.getSelected());
                    }
                    if (clearButton != null) {
                        // Traversal order depends on whether the clear button is visible, so it is
                        // rebuilt right after the visibility changes.
                        clearButton.setVisibility(editText.getText().length() == 0 ? View.GONE : View.VISIBLE);
                        refreshExclusions();
                    }
                }
            }
        });

        // The search key only hides the keyboard, because searches already start on every text
        // change.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UiUtils.hideKeyboard(activity, editText);
                    return true;
                }
                return false;
            }
        });

        progressView = container.findViewById(progressViewId);
        // The clear button is optional. A missing id leaves it null, and every clear-button step
        // is then skipped.
        clearButton = container.findViewById(clearButtonId);

        if (clearButton != null) {
            clearButton.setOnClickListener(new ClickAction(ControllerHolder.getSelected()) {

                @Override
                public void onClickImpl(View v, @NonNull ActionCallback callback) {
                    // Clears first, then lets the action run its default handling.
                    clearQuery();
                    callback.performDefault();
                }
            });
            clearButton.setVisibility(View.GONE);
        }

        // searchInProgress is already false here, so this hides the progress view without calling
        // onLoadingChanged.
        setProgressVisible(false);

        // Both listeners take effect only once a caller attaches them through the getters. Each
        // drops focus and hides the keyboard when the user starts dragging the list.
        absScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) clearFocusAndHideKeyboard();
            }
        };

        recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) clearFocusAndHideKeyboard();
            }
        };

        // Sets the initial traversal order, with the clear button hidden.
        refreshExclusions();
    }

    /**
     * Example: a search for "abc" is running and the user types "abcd", which sets searchPending.
     * When the "abc" results arrive, lastQuery is "abcd", so they are dropped and the "abcd"
     * search starts. Results that match go to showResults.
     */
    private void deliverResults(String query, List<T> results) {

        synchronized (lock) {
            setProgressVisible(false);

            if (!lastQuery.equals(query)) {
                if (searchPending) {
                    searchPending = false;
                    triggerSearch();
                }
                return;
            }

            showResults(results);
        }
    }

    /**
     * The flag is updated at once on the calling thread so triggerSearch sees it immediately,
     * while the view work is posted to the UI thread. onLoadingChanged fires only when the state
     * actually flips. The progress view is GONE when progress is disabled, and INVISIBLE when idle
     * so it keeps its space.
     */
    private void setProgressVisible(final boolean visible) {

        final boolean changed = searchInProgress != visible;
        searchInProgress = visible;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (changed) onLoadingChanged(visible);

                if (progressView == null) return;

                progressView.setVisibility(
                        !progressEnabled ? View.GONE :
                        visible ? View.VISIBLE : View.INVISIBLE
                );

            }
        });
    }

    private void clearFocusAndHideKeyboard() {
        UiUtils.hideKeyboard(activity, container);
        editText.clearFocus();
    }
    
    /**
     * Implementations must eventually call the callback. Until they do, searchInProgress stays
     * true and every later query only sets searchPending.
     */
    protected abstract void search(String query, ResultCallback<List<T>> callback);

    /**
     * Receives null when the query is below the minimum length, and is called while holding the
     * lock.
     */
    protected abstract void onResults(List<T> results);
    protected void onLoadingChanged(boolean isLoading) {}
    @Nullable
    protected Integer getHeaderViewId() { return null; }
    @Nullable
    protected Integer getFooterViewId() { return null; }

    /**
     * Does nothing unless accessibility is active. Otherwise the order is header, edit text, the
     * clear button only when shown, then footer.
     */
    protected void setTouchExclusions(@NonNull View container, boolean clearButtonOn) {
        if (!AccessibilityUtils.isAccessibilityActive()) return;
        List<Integer> order = new ArrayList<>();
        Integer headerId = getHeaderViewId();
        Integer footerId = getFooterViewId();
        if (headerId != null) order.add(headerId);
        order.add(editTextId);
        if (clearButtonOn) {
            order.add(clearButtonId);
        }
        if (footerId != null) order.add(footerId);
        AccessibilityUtils.setTraversalOrder(container, CommonUtils.toIntArray(order));
    }

    /**
     * The watcher still adjusts padding, but no search runs, and lastQuery keeps its old value
     * until the next triggerSearch.
     */
    public final void setQueryText(String query) {
        searchEnabled = false;
        UiUtils.setTextAndSelect(editText, query);
        searchEnabled = true;
    }

    /**
     * Can also be called directly to show results. After onResults it starts any search that was
     * queued while loading.
     */
    public final void showResults(List<T> results) {

        synchronized (lock) {
            setProgressVisible(false);

            onResults(results);

            if (searchPending) {
                searchPending = false;
                triggerSearch();
            }
        }
    }

    /**
     * Read on the UI thread by each later setProgressVisible.
     */
    public void setShowProgress(boolean enabled) {
        this.progressEnabled = enabled;
    }

    public final void refreshExclusions() {
        boolean clearButtonOn = (clearButton != null && clearButton.getVisibility() == View.VISIBLE);
        setTouchExclusions(container, clearButtonOn);
    }
    
    /**
     * setText notifies the watcher synchronously, so the flag is still set when the watcher checks
     * it. The empty text then clears results through triggerSearch.
     */
    protected void clearQuery() {
        clearingText = true;
        editText.setText("");
        clearingText = false;
        clearFocusAndHideKeyboard();
    }

    /**
     * With the default minimum of 3: "ab" sends null to onResults and hides progress, "abc" while
     * idle shows progress and calls search, and "abc" while a search runs only marks it pending.
     * The callback keeps its own query so deliverResults can tell stale results apart.
     */
    public void triggerSearch() {

        synchronized (lock) {

            final String query = editText.getText().toString();

            if (query.length() < minQueryLength) {
                onResults(null);
                this.lastQuery = query;
                setProgressVisible(false);
                return;
            }

            this.lastQuery = query;

            if (searchInProgress) {
                searchPending = true;
                return;
            }

            setProgressVisible(true);

            search(query, new ResultCallback<List<T>>() {

                @Override
                public void result(@Nullable List<T> results) {
                    deliverResults(query, results);
                }
            });
        }
    }
    
    /**
     * Reflects the flag as set on the calling thread, which may be ahead of the visible progress
     * view.
     */
    public final boolean isLoading() {
        return searchInProgress;
    }
    
    @NonNull
    public final String getQuery() {
        return editText.getText().toString();
    }

    public final AbsListView.OnScrollListener getAbsScrollListener() { return absScrollListener; }
    public final RecyclerView.OnScrollListener getRecyclerScrollListener() { return recyclerScrollListener; }

    public EditText getEditText() {
        return editText;
    }
}
