package com.jalladex.view.page.registration;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 of issue 10: a new user picks the persona, signs up and accepts the terms of use */
public class SignUpTest extends AppHarness {

    @Test
    public void signsUpAndAcceptsTheTerms() throws Exception {
        start("stubs/data/sample.json");
        tap(activity.getString(R.string.get_started)); // the sample client has one school: the app goes to its personas
        tap("Student");
        tap(activity.getString(R.string.next));
        type(R.id.subpage_create_new_profile_sign_up_email_input_edittext, "dana@vista.edu");
        type(R.id.subpage_create_new_profile_sign_up_password_input_edittext, "secret4");
        type(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext, "Dana");
        type(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext, "Kim");
        tap(R.id.subpage_create_new_profile_done_button);

        List<JSONObject> users = server.collection("user");
        JSONObject dana = users.get(users.size() - 1);
        assertEquals("dana@vista.edu", dana.getString("email"));
        assertEquals("Dana Kim", dana.getString("username"));
        find(activity.getString(R.string.registration_successful));
        tap(activity.getString(R.string.ok).toUpperCase());

        find("By using the Vista College app you agree to the Terms of Use.");
        tap(R.id.subpage_terms_of_use_acceptance_prompt_accept_button);
        assertTrue(server.collection("user").get(users.size() - 1).getBoolean("has_accepted_latest_tos"));
        // Onboarding then opens or not by a race between the app's own triggers (see the issue note): not checked here
        assertEquals("dana@vista.edu", activity.getController().getUserService().getCurrentUser().email);
    }
}
