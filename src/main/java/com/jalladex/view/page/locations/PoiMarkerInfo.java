/*
 * Bundles a map marker with the campus point and category it was created for, plus a display title
 * fixed at construction.
 */
package com.jalladex.view.page.locations;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

class PoiMarkerInfo {
    @NonNull
    final CampusPOICategory category;
    @NonNull
    final CampusPOI poi;
    @NonNull
    final com.google.android.gms.maps.model.Marker marker;
    @NonNull
    final String title;

    PoiMarkerInfo(@NonNull CampusPOICategory category, @NonNull CampusPOI poi, @NonNull com.google.android.gms.maps.model.Marker marker) {
        this.category = category;
        this.poi = poi;
        this.marker = marker;

        // The title joins category name, point name and short name with single spaces, e.g.
        // "Dining", "Main Hall" and "MH" give "Dining Main Hall MH".
        title = this.category.name + " " + this.poi.name + " " + this.poi.short_name;
    }
}
