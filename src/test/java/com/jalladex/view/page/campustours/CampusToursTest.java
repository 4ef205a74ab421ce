package com.jalladex.view.page.campustours;

import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertEquals;

/** Issue 22 job 2: the Campus tours tile lists the school's tours; a tour's page (CampusTourSubPage) lists its stops in order, a stop's page its tour notes */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class CampusToursTest extends AppHarness {

    @Test
    public void campusToursTileListsTheTours() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus tours");
        find("From the labs to the library.");
        tap("First-day walk");
        find("First-day walk"); // the tour page's title
        List<String> stops = Arrays.asList("Science Hall", "Commons Dining Hall", "Main Library"); // ranks 1-3 (the stand-in lists them otherwise)
        List<String> shown = texts();
        shown.retainAll(stops);
        assertEquals(stops, shown);
        tap("Commons Dining Hall"); // the stop's row: its marker is selected and its popup shows
        find("All-you-can-eat dining hall.");
        tap("Details"); // the stop's page tells what the tour says about it
        find("Stop for lunch between the labs and the library.");
        find("The salad bar opens at 11am.");
    }
}
