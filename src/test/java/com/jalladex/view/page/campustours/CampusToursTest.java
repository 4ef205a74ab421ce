package com.jalladex.view.page.campustours;

import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.ShadowSupportMapFragment;

/** Issue 22 job 2: the Campus tours tile lists the school's tours (a tour's own page, CampusTourSubPage, does not lay out yet) */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class CampusToursTest extends AppHarness {

    @Test
    public void campusToursTileListsTheTours() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus tours");
        find("First-day walk");
        find("From the labs to the library.");
    }
}
