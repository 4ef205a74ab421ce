/*
 * A deals list restricted to one store given at construction. The shared base uses that store's id
 * for each request and in the page ID, and hands the Store directly to detail pages.
 */
package com.jalladex.view.page.deals;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;

public class StoreDealsListPage extends AbstractDealsListPage {
    @NonNull
    private final Store store;

    StoreDealsListPage(MainViewController mainView, @NonNull Store store) {
        super(mainView);
        this.store = store;
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.STORE_DEALS_LIST;
    }

    @NonNull
    @Override
    protected Store getStore() {
        return store;
    }
}
