package com.jalladex.view.page.locations;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertFalse;

/** Issue 22 job 1, as far as it runs: the Places tile opens the locations page, which loads the school's places onto the (stand-in) map */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class LocationsHomePageTest extends AppHarness {

    @Test
    public void placesTileOpensTheLoadedLocationsPage() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Places");
        find("Vista College"); // the drawer's title once the categories and places are loaded and the map is ready
        // The loading message must be gone; while it shows, the places have not finished loading.
        assertFalse(texts().toString(), texts().contains(activity.getString(R.string.fetching_locations_data)));
    }
}
