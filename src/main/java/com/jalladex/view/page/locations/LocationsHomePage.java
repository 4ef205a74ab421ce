/*
 * General map page: unlike the dining page, it takes its MapFilterBuilder from the caller and
 * passes it straight to LocationsSubPage, adding only the map title and its own analytics context.
 */
package com.jalladex.view.page.locations;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class LocationsHomePage extends LocationsSubPage {

    public LocationsHomePage(@NonNull MainViewController mainViewController, @NonNull MapFilterBuilder mapFilterBuilder) {
        super(mainViewController, mapFilterBuilder);
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.LOCATIONS_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.map;
    }
}
