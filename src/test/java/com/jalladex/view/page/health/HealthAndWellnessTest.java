package com.jalladex.view.page.health;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Issue 21 job 6: the health and wellness menu starts a new assessment form, which then shows in the assessment history. */
public class HealthAndWellnessTest extends AppHarness {

    @Test
    public void startsANewAssessmentThatJoinsTheHistory() throws Exception {
        openProfileRow(R.string.health_and_wellness);
        find(activity.getString(R.string.my_campus_pass));
        tap(activity.getString(R.string.testing_centers)); // the menu's link starts the school's screening form
        waitFor("Answer before visiting a campus testing centre.");
        tap("Next");
        type(R.id.ui_block_form_block_text_edittext, "36.8");
        tap("Next");
        find(activity.getString(R.string.form_submission_confirmation_dialog_message)); // the form asks before it is sent
        // Nothing is posted until the user confirms.
        assertEquals(0, server.collection("form_block_response").size());
        tap(activity.getString(R.string.submit_form_action));
        waitFor("Thank you. Show your campus pass at the testing centre.");
        List<JSONObject> answers = server.collection("form_block_response");
        // Index 1, because the form's first block, passed with Next, is posted too.
        assertEquals("36.8", answers.get(1).getString("response_data"));
        tap("Done");
        tap(activity.getString(R.string.assessment_history));
        waitFor("Testing Centre Screening");
        // Collections.frequency counts exact texts, so a row that only contains the title does not
        // count.
        assertEquals(2, Collections.frequency(texts(), "Testing Centre Screening")); // the sample's earlier one and the new one
    }
}
