/*
 * Base sub page that shows a loaded list of items and, when a search data source exists, a second
 * list of search results with a status footer. A refresh calls loadItems, passes the items through
 * filterItems and posts them to the main list adapter on the UI thread, where an observer toggles
 * the empty-state text. Typing in the search component runs a search only for queries of at least
 * two characters. The results, of type S, are cast to T and placed in a separate adapter. Both
 * lists share one click action that hands the tapped item to onItemSelected, and the footer text
 * is recomputed whenever the query or the results change.
 */
package com.jalladex.view.page.courses.course.search;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ItemClickAction;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchListPage<T, S> extends ClosableSubPage {
    /**
     * Built once in the constructor. A null value hides the search button and makes search do
     * nothing.
     */
    private final @Nullable SearchDataSource<S> searchDataSource;

    private StyledArrayAdapter<T> listAdapter;

    private FooterHolder footerHolder;
    private SearchComponent<S> searchHelper;
    private StyledArrayAdapter<T> searchResultsAdapter;

    /**
     * createSearchDataSource runs from this constructor, before any subclass fields are
     * initialised, so implementations must not depend on them.
     */
    protected SearchListPage(MainViewController controller) {
        super(controller);
        searchDataSource = createSearchDataSource();
    }

    /**
     * Returns null for a page without search.
     */
    @Nullable
    protected abstract SearchDataSource<S> createSearchDataSource();

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_list_and_search;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initComponents(View rootView) {
        if (searchDataSource == null)
            setSearchButtonVisible(false);

        final TextView emptyView;
        int emptyStateTextResId = getEmptyStateTextResId();
        // A negative resource id means the page has no empty-state text, and the observer below is
        // then not registered.
        if (emptyStateTextResId < 0) {
            emptyView = null;
        } else {
            emptyView = rootView.findViewById(R.id.subpage_list_and_search_empty_state_textview);
            emptyView.setText(emptyStateTextResId);
        }

        ListView listView = rootView.findViewById(R.id.subpage_list_and_search_listview);
        listAdapter = createAdapter();
        if (emptyView != null) {
            // setListItems calls notifyDataSetChanged, which reaches this observer. The visibility
            // change is posted to the UI thread.
            listAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emptyView.setVisibility(listAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            });
        }

        listView.setAdapter(listAdapter);

        ItemClickAction itemClickAction = new ItemClickAction(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(final AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
                Object item = parent.getItemAtPosition(position);
                // In the search list, the footer is added without data, so tapping it yields a
                // null item, which is ignored here.
                if (item == null)
                    return;

                @SuppressWarnings("unchecked")
                T casted = (T) item;
                onItemSelected(casted, callback);
            }
        };
        listView.setOnItemClickListener(itemClickAction);

        LayoutInflater inflater = controller.getActivity().getLayoutInflater();
        // Inflated without a parent because it is attached later as a footer of the search results
        // list.
        View footerView = inflater.inflate(R.layout.component_last_and_search_list_footer, null);
        footerHolder = new FooterHolder(footerView);

        searchHelper = new SearchComponent<S>(controller.getActivity(), this, rootView, 0) {
            @Override
            protected void search(String searchText, ResultCallback<List<S>> searchResults) {
                if (searchDataSource == null)
                    return;

                // Queries shorter than two characters report null results without calling the data
                // source. updateFooterState uses the same threshold of two.
                if (CommonUtils.isEmpty(searchText) || searchText.length() < 2) {
                    searchResults.result(null);
                } else {
                    searchDataSource.search(searchText, searchResults);
                }
            }

            @Override
            protected void onResults(final List<S> results) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here, so a page without a data source never touches the
                        // results adapter.
                        if (searchDataSource == null)
                            return;

                        // Replaces rather than appends: the adapter is cleared, then every result
                        // is cast to T and added. Null results leave it empty.
                        searchResultsAdapter.clear();
                        if (results != null) {
                            for (S result : results) {
                                T casted = castToItem(result);
                                searchResultsAdapter.add(casted);
                            }
                        }
                        searchResultsAdapter.notifyDataSetChanged();
                        updateFooterState();
                    }
                });
            }
        };
        searchHelper.getResultListView().setVisibility(View.VISIBLE); // always show list on search page, but empty by default

        // A separate adapter from listAdapter, so search results never mix with the loaded items.
        searchResultsAdapter = createAdapter();

        searchHelper.getResultListView().addFooterView(footerHolder.view);
        searchHelper.getResultListView().setAdapter(searchResultsAdapter);
        searchHelper.getResultListView().setOnItemClickListener(itemClickAction);

        // Recomputes the footer on each text change, so the minimum-length message appears or
        // disappears as the user types.
        searchHelper.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateFooterState();
            }
        });
        updateFooterState(); // first time, no items are displayed in both lists

        refreshUI();
    }

    /**
     * The cast is unchecked: a result is not tested against T here, so S values must really be T
     * items.
     */
    @SuppressWarnings("unchecked")
    private T castToItem(S result) {
        return (T) result;
    }

    /**
     * Picks the footer text from query length, loading state and result count. For example, query
     * "a" shows the minimum-character message with 2, "ab" while loading shows the searching text,
     * and "ab" with three results shows the refine-search hint.
     */
    private void updateFooterState() {
        if (searchHelper.getQuery().length() >= 2) {
            if (searchHelper.isLoading()) {
                footerHolder.view.setBackgroundColor(Color.TRANSPARENT);
                footerHolder.icon.setVisibility(View.GONE);
                footerHolder.text.setText(R.string.searching_ellipsize);
            } else {
                if (searchResultsAdapter.getCount() > 0) {
                    footerHolder.view.setBackgroundColor(Color.TRANSPARENT);
                    footerHolder.icon.setVisibility(View.GONE);
                    footerHolder.text.setText(controller.getActivity().getString(R.string.refine_search_text));
                } else {
                    footerHolder.view.setBackgroundColor(Color.TRANSPARENT);
                    footerHolder.icon.setVisibility(View.GONE);
                    // Without a data source, the text keeps whatever it showed before.
                    if (searchDataSource != null) {
                        footerHolder.text.setText(searchDataSource.getPlaceholderTextResId());
                    }
                }
            }
        } else {
            footerHolder.view.setBackgroundColor(Color.TRANSPARENT);
            footerHolder.icon.setVisibility(View.GONE);
            footerHolder.text.setText(controller.getActivity().getString(R.string.search_minimum_char_message, 2));
        }
        // Clears any click listener, so tapping the footer triggers no footer-specific action.
        footerHolder.view.setOnClickListener(null);
    }

    @Override
    protected final void refreshUIImpl(@NonNull final Runnable onCompleteUIRefresh) {
        setWaitViewVisible(true);

        loadItems(new ResultCallback<List<T>>() {
            @Override
            public void result(@Nullable List<T> items) {
                filterItems(items, new ResultCallback<List<T>>() {
                    @Override
                    public void result(@Nullable final List<T> filteredItems) {
                        // Only the adapter update is posted to the UI thread. The wait view is
                        // hidden and onCompleteUIRefresh runs on whatever thread delivered the
                        // filtered items, possibly before the list is updated.
                        controller.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setListItems(filteredItems);
                            }
                        });
                        setWaitViewVisible(false);
                        onCompleteUIRefresh.run();
                    }
                });
            }
        });
    }

    /**
     * Delivers a new list through the callback, so overrides may filter asynchronously. A null
     * input yields an empty list, and null items and those rejected by acceptsItem are dropped.
     */
    protected void filterItems(List<T> items, ResultCallback<List<T>> callback) {
        List<T> filteredItems = new ArrayList<>();

        if (items != null) {
            for (T item : items) {
                if (item == null || !acceptsItem(item))
                    continue;

                filteredItems.add(item);
            }
        }

        callback.result(filteredItems);
    }

    /**
     * By default, every non-null item is kept.
     */
    protected boolean acceptsItem(@NonNull T item) {
        return true;
    }

    /**
     * Search backend for the page. search may answer through the callback on any thread, because
     * results are posted to the UI thread, and the placeholder text resource is shown when a query
     * returns nothing.
     */
    public interface SearchDataSource<T> {
        void search(String searchText, ResultCallback<List<T>> callback);

        int getPlaceholderTextResId();
    }

    protected abstract int getEmptyStateTextResId();

    protected abstract StyledArrayAdapter<T> createAdapter();

    protected abstract void loadItems(ResultCallback<List<T>> callback);

    protected abstract void onItemSelected(@NonNull T item, ActionCallback callback);

    /**
     * Clears before adding, so each refresh replaces the list. A null list leaves it empty, and
     * notifyDataSetChanged reaches the empty-state observer.
     */
    private void setListItems(@Nullable List<T> items) {
        listAdapter.clear();
        if (items != null) {
            for (T item : items) {
                listAdapter.add(item);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the footer view and its icon and text children, looked up once when the footer is
     * inflated, with the icon painted gray.
     */
    static final class FooterHolder {
        final View view;
        final ViewWithFlatScaledBackground icon;
        final TextView text;

        FooterHolder(View footerView) {
            view = footerView;

            icon = footerView.findViewById(R.id.component_last_and_search_list_footer_icon);
            icon.setPaintColor(UiUtils.getColorFromView(footerView, R.color.gray));

            text = footerView.findViewById(R.id.component_last_and_search_list_footer_text);
        }
    }
}
