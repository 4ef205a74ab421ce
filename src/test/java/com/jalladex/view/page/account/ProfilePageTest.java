/*
 * Drives the app's UI through the shared harness: tests start the server with the sample data, or
 * open a profile row through a helper, then tap and look for text on screen. The campus test also
 * reads the server's user record afterwards to check the saved school and persona ids.
 */
package com.jalladex.view.page.account;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The profile tab (issue 18 job 1), the user's groups, grades and finances from its rows (job 6), changing campus (job 5) */
public class ProfilePageTest extends AppHarness {

    @Test
    public void showsTheUserAndTheRowsForTheirThings() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        find("Ana Lopez");
        find("Study group for MATH 101");
        // The row labels come from string resources, so the check follows whatever text the app
        // ships.
        for (int row : new int[]{R.string.my_friends, R.string.my_calendar, R.string.finances, R.string.my_grades, R.string.my_groups}) {
            find(activity.getString(row));
        }
    }

    @Test
    public void opensGroupsGradesAndFinances() throws Exception {
        openProfileRow(R.string.my_groups);
        find("Robotics Society");
        back();
        tap(activity.getString(R.string.my_grades));
        find("Fall 2026");
        find("College Algebra");
        find("3.5");
        back();
        tap(activity.getString(R.string.finances));
        find("USD 1250.00");
        find("There is a hold on your account.");
        find("Dining dollars");
    }

    @Test
    public void changesTheCampus() throws Exception {
        // The second argument is the raw text of a JSON resource file, read whole as bytes.
        start("stubs/data/sample.json", new String(Files.readAllBytes(Paths.get("src/test/resources/two-schools.json")))); // the client lists its second school
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.my_campus));
        find("Vista College");
        tap("Vista College Downtown");
        tap(activity.getString(R.string.next));
        tap("Student");
        tap(activity.getString(R.string.done));
        waitFor("Downtown Campus"); // the new school's campus guide
        JSONObject ana = server.collection("user").get(0);
        // Both ids are compared as one list, so a failure shows the pair together.
        assertEquals(Arrays.asList(12010, 12011), Arrays.asList(ana.getInt("school_id"), ana.getInt("school_persona_id")));
    }
}
