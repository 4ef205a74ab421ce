/*
 * Opens campus guide tiles for advisors, campus services and clubs, each from a fresh sign-in, and
 * checks what they list. The services test filters by category, then resets the filter and
 * searches by name before opening a result.
 */
package com.jalladex.view.page.directory;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** Issue 15 jobs 3 and 4: a club's members, the advisors and the campus services directories, from their campus guide tiles */
public class DirectoryTest extends AppHarness {

    private void openTile(String tile) throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile(tile);
    }

    @Test
    public void listsTheAdvisors() throws Exception {
        openTile("Advisors");
        find("My Courses"); // the calendar whose advisors follow
        find("Maria Santos");
        // Phone and email share one text view, one line each.
        find("555-0151\nm.santos@vista.edu");
        find("James Whitfield");
    }

    @Test
    public void listsSearchesAndOpensCampusServices() throws Exception {
        openTile("Campus Services");
        find("Academic Advising");
        find("Night Safety Escort");

        // Filtering by Safety must hide services of other categories.
        tap(R.id.header_filter_button);
        tap("Safety");
        find("Campus Security");
        assertFalse(texts().contains("Academic Advising"));

        tap(R.id.header_filter_button);
        tap("Campus Services"); // all categories
        tap(R.id.header_search_button);
        type(R.id.component_search_bar_search_edittext, "couns");
        // Settling lets the typed query filter the list before it is read.
        settle();
        find("Health & Counselling");
        assertFalse(texts().contains("Academic Advising"));
        tap("Health & Counselling");
        find("Free, confidential health care and counselling.");
    }

    @Test
    public void listsAClubsMembers() throws Exception {
        openTile("Clubs & Organizations");
        tap("Vista Photography Club");
        // Waits until the club page shows its Members entry before tapping it.
        waitFor(activity.getString(R.string.members));
        tap(activity.getString(R.string.members));
        find("Ana Lopez");
        find("Ben Okafor");
        assertFalse(texts().contains("Carla Reyes")); // a member of the course group only
    }
}
