/*
 * Base for searchable pull-to-refresh lists, where the subclass builds the load-more adapter. A
 * search does not collect results itself: it refreshes the adapter and then reports an empty Void
 * result. Subclass adapters can read the query back through getSearchText. Pull refresh and first
 * display go through the same adapter refresh. initComponents must run before any other method
 * here, because loader and adapter are assigned there.
 */
package com.jalladex.view.page.resource;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.LoadMoreAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.SectionProvider;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class PullRecyclerSearchPage<T> extends ClosableSubPage {

    private SearchComponent<Void> loader;
    /**
     * Package-private so that subclasses in this package can reach it; assigned in initComponents.
     */
    LoadMoreAdapter<T> adapter;

    PullRecyclerSearchPage(MainViewController mainView) {
        super(mainView);
    }

    @NonNull
    protected abstract LoadMoreAdapter<T> createAdapter(@NonNull REPullRecyclerView recyclerView);

    @Nullable
    protected SectionProvider<T> getDecoration() {
        return null;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.pull_to_refresh_internal_view;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_abstract_search;
    }

    @Override
    public void initComponents(View v) {
        REPullRecyclerView recyclerView = v.findViewById(R.id.subpage_abstract_search_pull_recyclerview);

        // The search callback reads adapter only when a search runs, which is after the assignment
        // below.
        loader = new SearchComponent<Void>(controller.getActivity(), this, v) {
            @Override
            protected void search(String text, ResultCallback<List<Void>> callback) {
                adapter.refresh(new Runnable() {
                    @Override
                    public void run() {
                        // The Void result only signals completion; the items live in the adapter.
                        callback.result(null);
                    }
                });
            }

            @Override
            protected void onResults(List<Void> results) {
                //nothing
            }

        };

        adapter = createAdapter(recyclerView);
        adapter.setSectionProvider(getDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.getRecyclerView().addScrollIdleAction(loader.getEditText());
        setWaitViewVisible(false);
    }

    @Override
    protected void refreshUIImpl(@NonNull Runnable finalRunnable) {
        adapter.refresh(finalRunnable);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Loads the list again each time the view is attached.
        refreshUI();
    }

    protected void addHeaderView(@NonNull View view) {
        adapter.addHeader(view);
    }

    protected void setRowListener(@Nullable ItemBinder<T> rowListener) {
        if (rowListener == null) {
            adapter.setItemBinder((ItemBinder) null);
        } else {
            adapter.setItemBinder(rowListener);
        }
    }

    @NonNull
    String getSearchText() {
        return loader.getQuery();
    }
}
