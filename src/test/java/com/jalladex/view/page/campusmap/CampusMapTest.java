package com.jalladex.view.page.campusmap;

import com.google.android.gms.maps.model.MarkerOptions;
import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertEquals;

/** Issue 22 job 4: the campus map (CampusMapPage, opened as a tour's page) puts a bus route's stop and buses on the map with their icons */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class CampusMapTest extends AppHarness {

    @Test
    public void tourMapShowsTheBusRoute() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus tours");
        tap("Shuttle loop");
        find("Main Library"); // the building stop in the page's list
        Map<String, Integer> icons = new LinkedHashMap<>(); // the markers on the map, and the drawables of their icons
        // The map's order follows the markers, but Map.equals ignores order, so only titles and
        // icons are compared.
        for (MarkerOptions marker : ShadowSupportMapFragment.MARKERS) icons.put(marker.getTitle(), ShadowSupportMapFragment.iconResource(marker));
        Map<String, Integer> expected = new LinkedHashMap<>();
        // null: no icon resource recorded for this marker.
        expected.put("Main Library", null); // a numbered icon drawn by the page
        // Generated resource ids: these change whenever drawables are added, removed or renamed.
        expected.put("Library stop", 2131231104); // the bus stop
        expected.put("Shuttle 1", 2131231101); // a slow bus
        expected.put("Shuttle 2", 2131231102); // a fast bus
        assertEquals(expected, icons);
    }
}
