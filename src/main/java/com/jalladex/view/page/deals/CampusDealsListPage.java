/*
 * The campus-wide deals list: it reuses the shared list page with no store, so deals are requested
 * without a store id and each detail page fetches its deal's store.
 */
package com.jalladex.view.page.deals;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;

public class CampusDealsListPage extends AbstractDealsListPage {
    public CampusDealsListPage(MainViewController mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.CAMPUS_DEALS_LIST;
    }

    @Nullable
    @Override
    protected Store getStore() {
        return null;
    }
}
