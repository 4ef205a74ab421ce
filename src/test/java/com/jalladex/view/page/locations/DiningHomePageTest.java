/*
 * Signs in, opens the Dining tile of the guide and checks that the list holds dining places and no
 * other kind. It then opens one place's details and finds its phone number.
 */
package com.jalladex.view.page.locations;

import com.jalladex.AppHarness;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertFalse;

/** Issue 22 job 1 (dining): the Dining tile lists the dining places alone, and opens one's details */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class DiningHomePageTest extends AppHarness {

    @Test
    public void diningTileListsTheDiningPlaces() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Dining");
        find("Commons Dining Hall");
        // A non-dining place from the same data must be absent; the list of texts is the failure
        // message.
        assertFalse(texts().toString(), texts().contains("Main Library"));
        tap("Bean There Cafe");
        find("555-0134");
    }
}
