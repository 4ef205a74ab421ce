/*
 * Creates an event from the timetable's add menu and picks its place with the map picker by typing
 * part of a building name, choosing a match and adding a room, then saves. It then reads the event
 * the app posted to the local server and checks that the location text joins building and room and
 * that the coordinates are the building's. Map fragment calls go to a shadow, so no real map is
 * drawn.
 */
package com.jalladex.view.page.campusmap;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.ShadowSupportMapFragment;

import static org.junit.Assert.assertEquals;

/** Issue 22 job 3: the event editor's map picker (MapLocationPicker, SelectMapLocationSubPage) picks a campus place; the event keeps it */
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowSupportMapFragment.class, instrumentedPackages = "com.google.android.gms.maps")
public class SelectMapLocationTest extends AppHarness {

    @Test
    public void eventKeepsThePickedPlace() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        tap(R.id.component_fab_menu_overlay_add_button);
        tap(activity.getString(R.string.new_event));
        type(R.id.subpage_user_event_title_edittext, "Study group");
        tap(activity.getString(R.string.select_location));
        type(R.id.subpage_select_map_location_building_name_textview, "libr"); // the campus places that match
        settle();
        tap("Main Library"); // the map moves to it
        type(R.id.subpage_select_map_location_building_room_textview, "204");
        tap(activity.getString(R.string.done));
        find("Main Library (204)"); // back in the editor
        // The collection's size before saving is the index the new event takes when exactly one
        // record is appended; get(before) throws if none was.
        int before = server.collection("user_event").size();
        tap(activity.getString(R.string.done));
        JSONObject posted = server.collection("user_event").get(before);
        assertEquals("Main Library (204)", posted.getString("location"));
        // Coordinates are compared within 1e-6 degrees since they travel as doubles through JSON.
        assertEquals(37.8718, posted.getDouble("latitude"), 1e-6);
        assertEquals(-122.2595, posted.getDouble("longitude"), 1e-6);
    }
}
