/*
 * Shows a searchable, paged, pull-to-refresh list of job listings and opens a JobDetailsPage when
 * a row is tapped. A ResourceRecyclerAdapter loads pages through loadItems, which filters by the
 * shared searchText only when it has at least three characters. The SearchComponent writes
 * searchText and refreshes the adapter when the filter changes. refreshUI reloads the list only
 * when the user service has a current user. It runs at start and again whenever the model is
 * cleared.
 */
package com.jalladex.view.page.job;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.SearchComponent;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class JobListingPage extends ClosableSubPage {

    private ResourceRecyclerAdapter<JobListing> listView;
    /**
     * Starts empty, so the first loads are unfiltered. The search component writes it and
     * loadItems reads it.
     */
    private String                              searchText = "";

    public JobListingPage(final MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_joblisting;
    }

    @Override
    public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.JOB_LIST;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.job_listing;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.pull_to_refresh_internal_view;
    }

    @Override
    public void initComponents(final View rootView) {
        final REPullRecyclerView pullListView = rootView.findViewById(R.id.subpage_joblisting_pulllistview);

        listView = new ResourceRecyclerAdapter<JobListing>(controller.getActivity(), pullListView) {
            @Override
            protected @NonNull AbstractUIBParams toParams(final @NonNull JobListing forObject) {
                return new UIBImageRowItem.Params(controller.getActivity())
                    .setImage(new ImageLoader.ImageSource(forObject.store_logo_url))
                    .setTitle(forObject.title)
                    .setDescription(forObject.description);
            }

            // Uses the listing id as the view type.
            @Override
            protected int getViewType(@NonNull JobListing object) {
                return object.id;
            }

            @Override
            protected void loadItems(final int page_size, final int offset, final @NonNull ListCallback<JobListing> callback) {
                // Search texts shorter than 3 characters are not used as a filter
                controller.getApiManager().getJobListings(page_size, offset, searchText.length() < 3 ? null : searchText, new GetRequestCallBack() {
                    // Passes each fetched page to the adapter's list callback.
                    protected void onResult(final ResourcesListResource<JobListing> result) {
                        callback.setData(result);
                    }

                    @Override
                    protected void requestResult(Object result) {
                        onResult((ResourcesListResource) result);
                    }
                });
            }

            // The header is an empty-state view with the no-search-results text.
            @Override
            protected View createHeaderView() {
                return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), null, controller.getActivity().getString(R.string.no_search_results), null, null);
            }
        };

        pullListView.setAdapter(listView);

        final SearchComponent<Void> searchComponent = new SearchComponent<Void>(controller.getActivity(), this, rootView) {
            @Override
            protected void search(final String searchText, final ResultCallback<List<Void>> callback) {
                // For example, going from "a" to "ab" skips the refresh. "ab" to "abc" refreshes
                // with the filter, and "abc" to "ab" also refreshes, which brings back the
                // unfiltered list.
                final boolean isFirstCallToApi = JobListingPage.this.searchText.length() < 3 && searchText.length() < 3;
                JobListingPage.this.searchText = searchText;

                // Neither the old nor the new text is long enough to filter, so the list stays as it is
                if (isFirstCallToApi) {
                    callback.result(null);
                } else {
                    // The search callback is answered only after the refresh finishes.
                    listView.refresh(new Runnable() {
                        @Override
                        public void run() {
                            callback.result(null);
                        }
                    });
                }
            }

            @Override
            protected void onResults(final List<Void> results) {}
        };
        // The search component receives the list's scroll events.
        pullListView.getRecyclerView().addOnScrollListener(searchComponent.getRecyclerScrollListener());

        listView.setItemBinder(new ItemBinder<AbstractUIBParams>() {
            @Override
            public void bind(@Nullable AbstractUIBParams params, @NonNull ActionCallback action) {
                // Gets the listing stored in the row's params. The null check skips rows with no
                // listing.
                final JobListing object = (JobListing) AbstractUIBParams.getAssociatedObject(params);

                if (object != null) {
                    openPage(new JobDetailsPage(mainView, object));

                    // Reports the action with the listing id as its extra.
                    action.performWithExtra(object.id);
                }
            }
        });

        // When the model is cleared, the list is reloaded through refreshUI, so the user check
        // still applies.
        addModelListener(new EmptyPageListener() {
            @Override
            public void onCleared() {
                refreshUI();
            }
        });

        refreshUI();
    }

    @Override
    public void refreshUI() {
        // With no current user, nothing is loaded and the adapter keeps its current contents.
        if (controller.getUserService().getCurrentUser() == null)
            return;

        listView.reload();
    }
}
