/*
 * Shared base for the deals list pages: it fills a pull-to-refresh recycler with deals fetched
 * page by page from the API, and opens a detail page when a row's action is bound. Subclasses only
 * supply getStore(). A null store requests deals with no store id; a non-null one restricts each
 * request to that store's id. The same store value also decides how the detail page is built and
 * becomes part of the page's unique ID. initComponents must run before refreshUIRun, because the
 * adapter field is only assigned there.
 */
package com.jalladex.view.page.deals;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

abstract class AbstractDealsListPage extends ClosableSubPage {

    private ResourceRecyclerAdapter<Deal> adapter;

    AbstractDealsListPage(MainViewController mainView) {
        super(mainView);
    }

    /**
     * Read again each time the ID, a page of items or a row action is needed; null means deals are
     * listed without a store id.
     */
    @Nullable
    protected abstract Store getStore();

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_deals;
    }

    @Override
    public String getPageUniqueID() {
        Store store = getStore();
        // A store with id 12 gives the base ID with 12 appended, and no store appends 0. Each
        // store's list therefore gets its own page ID, while store-less lists share one.
        int id = store == null ? 0 : store.id;
        return super.getPageUniqueID() + id;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.deals;
    }

    @Override
    protected void initComponents(View v) {
        REPullRecyclerView recyclerView = v.findViewById(R.id.subpage_deal_stores_list_pulllistview);

        adapter = new ResourceRecyclerAdapter<Deal>(controller.getActivity(), recyclerView) {
            @Override
            protected int getViewType(@NonNull Deal item) {
                return item.id;
            }

            @Override
            @NonNull
            protected AbstractUIBParams toParams(@NonNull Deal deal) {
                return new UIBImageRowItem.Params(controller.getActivity()).
                        setImage(new ImageSource(deal.image_thumb_url)).
                        setTitle(deal.title).
                        setDescription(deal.description);
            }

            @Override
            protected void loadItems(int start, int offset, @NonNull final ListCallback listCallback) {
                Store store = getStore();
                // Boxed so that the no-store case can be passed as null rather than as 0.
                Integer storeId = store == null ? null : store.id;
                controller.getApiManager().getDeals(storeId, start, offset, new GetRequestCallBack<ResourcesListResource<Deal>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<Deal> resource) {
                        listCallback.setData(resource);
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
            @Override
            public void bind(@Nullable AbstractUIBParams data, @NonNull ActionCallback callback) {
                Deal deal = AbstractUIBParams.getAssociatedObject(data);
                // A row with no associated deal does nothing, and the callback is not performed.
                if (deal == null) return;

                Store store = getStore();

                // Without a store, only the deal's store_id is known, so the detail page must
                // fetch the store itself. With a store, the Store object is handed over and that
                // fetch is skipped.
                if (store == null) {
                    openPage(new DealDetailsPage(mainView, deal.store_id, deal.id));
                } else {
                    openPage(new DealDetailsPage(mainView, store, deal.id));
                }
                callback.performWithExtra(deal.id);
            }
        });
        // Starts the first load once the adapter and binder are in place.
        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        adapter.reload();
    }
}
