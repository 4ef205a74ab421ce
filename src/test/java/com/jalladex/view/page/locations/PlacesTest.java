/*
 * Robolectric tests drive the signed-in app through its Places screens on a tall 360dp screen,
 * with the support map fragment shadowed. One test opens a dining place and checks its phone,
 * description and hours. It then confirms external directions and reads the view intent that
 * follows. Another test shifts the default time zone to 3 AM to check the details of a place
 * opening tonight, and the third searches for text that matches nothing.
 */
package com.jalladex.view.page.locations;

import android.content.Intent;
import android.view.View;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 22 job 1: the places of a category, a place's details with its hours, directions to it; a search with no match */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class PlacesTest extends AppHarness {

    @Test
    public void categoryPlaceDetailsAndDirections() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Places");
        tapOption("Dining");
        find("Bean There Cafe");
        tap("Commons Dining Hall");
        find("555-0111");
        find("All-you-can-eat dining hall.");
        // The dump of on-screen texts is the failure message, so a miss shows what the screen
        // held.
        assertTrue(texts().toString(), texts().toString().contains("Lunch"));
        tap(R.id.component_locations_header_close_poi_details_button);
        tap("Commons Dining Hall");
        tap("50 College Ave");
        find(activity.getString(R.string.start_external_directions_confirmation_message));
        tap(activity.getString(R.string.ok));
        Intent maps; // the map's location permission request was started before
        // Started activities are read back in the order they began, so earlier intents are drained
        // until the maps view intent turns up.
        do maps = shadowOf(activity).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(maps.getAction()));
        assertEquals("http://maps.google.com/maps?daddr=37.8712,-122.2588&location=test", maps.getDataString());
        tap("Dietary information");
        find("Breakfast 7-10, lunch 11-2, dinner 5-8");
    }

    /** a place whose only hours today run overnight from 10 PM is not open yet at 3 AM */
    @Test
    public void aPlaceOpenOvernightFromTonightIsClosedInTheEarlyMorning() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The current UTC hour h gives the offset that makes it 3 AM: h = 10 gives (27 - 10) % 24
        // = 17, written as GMT-7, and h = 1 gives 2, written as GMT+2.
        int offset = (int) ((27 - System.currentTimeMillis() / 3600000 % 24) % 24); // the zone where it is 3 AM now
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT" + (offset - 24) : "GMT+" + offset));
        try {
            // Times are seconds of the day: 79200 is 10 PM and 21600 is 6 AM. The day of week
            // comes from a Calendar made after the zone change, so it is today in the 3 AM zone.
            start("stubs/data/sample.json", "{\"campus_poi\": [{\"id\": 535, \"school_id\": 1, \"name\": \"Night Owl Diner\", \"short_name\": \"OWL\", \"description\": \"\", \"latitude\": 37.87, \"longitude\": -122.26,"
                    + " \"location_type\": 0, \"address\": \"7 Main St\", \"num_sub_pois\": 0, \"category_id\": 2, \"notes\": \"\", \"phone\": \"\", \"email\": \"\", \"image_url\": \"\", \"schedule\": [{\"day\": "
                    + Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + ", \"items\": [{\"name\": \"Late night\", \"start_time\": 79200, \"end_time\": 21600}]}]}]}");
            signIn("ana@vista.edu", "secret1");
            tap("Places");
            tapOption("Dining");
            tap("Night Owl Diner");
            assertTrue(texts().toString(), texts().toString().contains("Opens at"));
        } finally {
            // Restores the zone so that later tests don't run in the shifted one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyState() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Places");
        tap(R.id.component_locations_header_search_button);
        type(R.id.component_locations_header_edittext, "zzz");
        settle();
        find(activity.getString(R.string.no_search_results));
    }

    /** taps a category of the grid: the option's button lies over its label, where the finger hits it */
    private void tapOption(String category) throws InterruptedException {
        ((View) find(category).getParent().getParent()).findViewById(R.id.component_ui_block_grid_menu_option_button).performClick();
        settle();
    }
}
