/*
 * Locations page for dining: it reuses LocationsSubPage with a fixed map filter and changes only
 * the title and the analytics context it reports.
 */
package com.jalladex.view.page.locations;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class DiningHomePage extends LocationsSubPage {

    public DiningHomePage(MainViewController mainViewController) {
        // The filter is built here rather than passed in, with the dining category type id set
        // through setExcludedId.
        super(mainViewController, new MapFilterBuilder().setExcludedId(CampusPOICategory.CategoryType.DINING.categoryTypeId));
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.DINING_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.dining;
    }
}
