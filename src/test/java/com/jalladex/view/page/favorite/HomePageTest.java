package com.jalladex.view.page.favorite;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 24 jobs 1, 2 and 4: the home tiles; adding, removing and reordering favourites; the favourite messages. Issue 31: back from sub pages */
@Config(qualifiers = "w360dp-h1400dp")
public class HomePageTest extends AppHarness {

    /** taps the view the screen reader names so (the favourite tiles and stars) */
    private void tapDescribed(String description) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions are matched by containment and without regard to case. "Library"
        // can therefore also match "Remove Library from favorites", and the first match found is
        // the one tapped. No match at all throws on get(0).
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        settle();
    }

    private List<Integer> favoriteIds() {
        List<Integer> ids = new ArrayList<>();
        // optInt gives 0 for a record without an id.
        for (JSONObject f : server.collection("user_favorite")) ids.add(f.optInt("id"));
        return ids;
    }

    @Test
    public void homeTilesOpenTheirPages() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Home");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Vista College", "Search", "Library", "Dining", "Add favorite")));
        tapDescribed("Library");
        // The opened page's title is the last text read on screen.
        assertEquals("Library", texts().get(texts().size() - 1));
    }

    /** the favourites are the signed-in user's own: another student's Home has none of Ana's */
    @Test
    public void anotherStudentSeesOnlyTheirOwnFavourites() throws Exception {
        start("stubs/data/sample.json");
        signIn("ben@vista.edu", "secret2");
        tap("Home");
        find(activity.getString(R.string.get_started)); // the favourites of a user who has none
        assertTrue(texts().toString(), !texts().contains("Library") && !texts().contains("Dining"));
    }

    @Test
    public void favouritesAreAddedAndRemoved() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Home");
        tapDescribed("Add favorite");
        find(activity.getString(R.string.welcome_to_favorites)); // the first visit
        tap(R.id.subpage_user_favorite_message_close_button);
        tapDescribed("Add Jobs to favorites");
        // The counter goes from the sample's two favourites to three.
        find("(3/12)");
        // Index 2 is the record after the sample's two favourites.
        JSONObject added = server.collection("user_favorite").get(2);
        assertEquals(Arrays.asList(1, 24), Arrays.asList(added.getInt("obj_type"), added.getInt("obj_id")));
        tapDescribed("Remove Library from favorites");
        find("(2/12)");
        // Library's favourite (721) is gone, and the rest keep their order: 722, then the new one.
        assertEquals(Arrays.asList(722, added.getInt("id")), favoriteIds());
    }

    @Test
    public void favouritesAreReordered() throws Exception {
        // the user has the screen reader on (the device's setting): the list offers move buttons besides the drag
        AccessibilityManager screenReader = (AccessibilityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both settings are made before start so they are on when the activity builds its list.
        shadowOf(screenReader).setEnabled(true);
        shadowOf(screenReader).setTouchExplorationEnabled(true);
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Home");
        tapDescribed("Add favorite");
        tap(R.id.subpage_user_favorite_message_close_button);
        tap(activity.getString(R.string.reorder));
        // With two favourites this swaps them: 721, 722 becomes 722, 721.
        tapDescribed("Move Library down to position 2 of 2");
        assertEquals(Arrays.asList(722, 721), favoriteIds());
    }

    @Test
    public void aFavouriteWhoseItemIsGoneIsRemovedWithAMessage() throws Exception {
        start("stubs/data/sample.json");
        // the school removes its Library link on the server
        HttpURLConnection delete = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/ns_campus_link/41").openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("X-Api-Key", "local-stand-in");
        // A 204 confirms the server deleted the link.
        assertEquals(204, delete.getResponseCode());
        signIn("ana@vista.edu", "secret1");
        tap("Home");
        find(activity.getString(R.string.favorites_removed_message));
        tap(R.id.subpage_user_favorite_message_close_button);
        assertEquals(Arrays.asList(722), favoriteIds());
    }

    /** the device's back: the page below shows again, not the "exit the app?" question */
    private void backTo(String below) throws InterruptedException {
        back();
        // This checks that the exit question did not come up before looking for the page below.
        assertFalse(texts().contains(activity.getString(R.string.exit_app_question)));
        find(below);
    }

    @Test
    public void backReturnsFromSubPagesToThePageBelow() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        scrollTo("Deals");
        tap("Deals");
        tap("20% off any coffee");
        find("Show your Vista student card.");
        backTo("Free muffin with a large latte"); // the deals list
        backTo("Deals"); // the campus guide
        scrollTo("Jobs");
        tap("Jobs");
        tap("Library Assistant");
        find("Send your CV to the email below.");
        backTo("Math Tutor"); // the jobs list
        tap("Home");
        tapDescribed("Add favorite");
        tap(R.id.subpage_user_favorite_message_close_button);
        find(activity.getString(R.string.favorites));
        backTo("Vista College"); // the home tiles
    }
}
