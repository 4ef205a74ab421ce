/*
 * Three scenarios on the campus guide, each starting from the same sample data and signing in as
 * the same account, so none depends on another's state. Tiles are reached by their shown labels,
 * the global search is driven through its header text field, and an emergency contact's call
 * button is judged by the Intent it starts.
 */
package com.jalladex.view.page.campusguide;

import android.Manifest;
import android.content.Intent;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13 jobs 1-3: the campus guide's tiles open their links; global search; emergency contacts start a call */
@Config(qualifiers = "w360dp-h2000dp")
public class CampusGuideTest extends AppHarness {

    @Test
    public void tilesOpenTheirCampusLinks() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Campus Life", "Academics", "Places", "Resources")));
        tap("Resources"); // its link: in_app://default_campus_link_list
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Library", "Help Desk", "Student Handbook")));
    }

    @Test
    public void globalSearchListsMatchesThatOpenTheirPages() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        // The search opens from its glyph button, found by text like any other label.
        tap("⌕");
        // A word that matches nothing comes first so the empty-result message is checked before
        // the field gets a matching word.
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "zzzq");
        settle();
        find(activity.getString(R.string.no_search_results));
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "Library");
        settle();
        // A place and a job posting both match the word, so the results cover more than one kind;
        // tapping the job opens its page, whose contact address shows the navigation worked.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Main Library", "Library Assistant")));
        tap("Library Assistant");
        find("jobs@vista.edu");
    }

    @Test
    public void emergencyContactsStartACall() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Campus Security"); // the guide's tile (in_app://campus_security_service); the header's SOS button opens the same page
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Campus Security", "Night Safety Escort")));
        // the user allows phone calls in the system's permission dialog
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap("CALL 555-0199");
        // Robolectric records started activities instead of launching them; the recorded one must
        // use ACTION_CALL, a direct call that needs CALL_PHONE, not ACTION_DIAL, and carry the
        // number as a tel: URI.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0199", call.getDataString());
    }
}
