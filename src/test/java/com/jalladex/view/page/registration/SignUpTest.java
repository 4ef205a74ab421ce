package com.jalladex.view.page.registration;

import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 of issue 10: a new user picks the school and the persona, signs up, goes through onboarding, accepts the terms of use and lands on home */
public class SignUpTest extends AppHarness {

    @Test
    public void signsUpAndAcceptsTheTerms() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // directory.
        start("stubs/data/sample.json", new String(Files.readAllBytes(Paths.get("src/test/resources/two-schools.json")))); // the client with its second school: the app asks for one
        tap(activity.getString(R.string.get_started));
        ListView schools = activity.findViewById(R.id.subpage_welcome_school_selection_listview);
        // Two schools make the app show the school step.
        assertEquals(2, schools.getCount());
        // getChildAt needs the row laid out; child 0 is the first school.
        TextView firstSchool = schools.getChildAt(0).findViewById(R.id.component_ui_block_list_item_with_selectable_button_button);
        assertEquals("Vista College", firstSchool.getText().toString());
        firstSchool.performClick(); // its name is also the welcome screen's title: the row is tapped as the user sees it
        settle();
        tap(activity.getString(R.string.next));
        tap("Student");
        tap(activity.getString(R.string.next));
        type(R.id.subpage_create_new_profile_sign_up_email_input_edittext, "dana@vista.edu");
        type(R.id.subpage_create_new_profile_sign_up_password_input_edittext, "secret4");
        type(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext, "Dana");
        type(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext, "Kim");
        tap(R.id.subpage_create_new_profile_done_button);

        List<JSONObject> users = server.collection("user");
        // The new user is appended, so it is the last in the user collection.
        JSONObject dana = users.get(users.size() - 1);
        assertEquals("dana@vista.edu", dana.getString("email"));
        assertEquals("Dana Kim", dana.getString("username"));
        find(activity.getString(R.string.registration_successful));
        tap(activity.getString(R.string.ok).toUpperCase());

        // onboarding opens over the terms: its picture step, the favourites (a new user has none), then done
        tap(activity.getString(R.string.not_now));
        tap("Next");
        find("You're all set!");
        tap(activity.getString(R.string.done));
        find("By using the Vista College app you agree to the Terms of Use.");
        tap(R.id.subpage_terms_of_use_acceptance_prompt_accept_button);
        // Read again at the new user's index to see the acceptance stored after the first read.
        assertTrue(server.collection("user").get(users.size() - 1).getBoolean("has_accepted_latest_tos"));
        find("Campus Life"); // home: the campus guide
        assertEquals("dana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
    }
}
