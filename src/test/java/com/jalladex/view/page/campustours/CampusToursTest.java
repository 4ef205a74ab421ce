package com.jalladex.view.page.campustours;

import com.google.android.gms.maps.model.LatLng;
import com.jalladex.AppHarness;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.DirectionsServer;
import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 22 job 2: the Campus tours tile lists the school's tours; a tour's page (CampusTourSubPage) lists its stops in order and draws the walking route
 * from the directions service (stand-in), one line per leg; a stop's page shows its tour notes and pictures */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class CampusToursTest extends AppHarness {

    private DirectionsServer directions;

    @Test
    public void campusToursTileListsTheTours() throws Exception {
        directions = new DirectionsServer(8092).start(); // the outside directions service: res/raw/wl_config.json points the app at it
        start("stubs/data/sample.json");
        JSONObject walk = server.collection("campus_tour").get(0); // the dining hall's stop shows a picture
        walk.put("school_locations", walk.getString("school_locations").replace("\"img_count\": 0, \"txt_count\": 1", "\"img_count\": 1, \"img_data\": [[\"http://127.0.0.1:8089/web/news.vista.edu/open-day.png\", \"Salad bar\"]], \"txt_count\": 1"));
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus tours");
        find("From the labs to the library.");
        tap("First-day walk");
        find("First-day walk"); // the tour page's title
        List<String> stops = Arrays.asList("Science Hall", "Commons Dining Hall", "Main Library"); // ranks 1-3 (the stand-in lists them otherwise)
        List<String> shown = texts();
        shown.retainAll(stops);
        assertEquals(stops, shown);
        for (int i = 0; i < 10 && ShadowSupportMapFragment.POLYLINES.size() < 2; i++) settle(); // the route comes from a background request
        assertEquals(2, ShadowSupportMapFragment.POLYLINES.size()); // a line from each stop to the next, in the stops' colours
        List<LatLng> first = ShadowSupportMapFragment.POLYLINES.get(0).getPoints(), second = ShadowSupportMapFragment.POLYLINES.get(1).getPoints();
        // the route walks the places in the order the tour lists them (library, labs, dining hall)
        assertEquals(new LatLng(37.8718, -122.2595), first.get(0));
        assertEquals(new LatLng(37.8725, -122.259), second.get(0));
        assertEquals(new LatLng(37.8712, -122.2588), second.get(second.size() - 1));
        assertTrue(ShadowSupportMapFragment.POLYLINES.get(0).getColor() != ShadowSupportMapFragment.POLYLINES.get(1).getColor());
        tap("Commons Dining Hall"); // the stop's row: its marker is selected and its popup shows
        find("All-you-can-eat dining hall.");
        tap("Details"); // the stop's page tells what the tour says about it
        find("Stop for lunch between the labs and the library.");
        find("The salad bar opens at 11am.");
        assertEquals(1, ((REViewPagerWrapper) activity.findViewById(R.id.subpage_campus_poi_tour_header_viewpager)).getPagesCount()); // its picture, once
    }

    @After
    public void stopDirections() {
        if (directions != null) directions.stop();
    }
}
