/*
 * Opens a submitted form's summary from the assessment history and checks that it shows the form's
 * questions and answers. One test reads the screening response already in the sample data. The
 * other seeds a response when it starts and expects the answer to its first block.
 */
package com.jalladex.view.page.forms;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Issue 21 job 5: a submitted form's summary (from the assessment history) shows its answers. */
public class FormSummaryTest extends AppHarness {

    @Test
    public void showsTheAnswersOfASubmittedForm() throws Exception {
        openProfileRow(R.string.health_and_wellness);
        tap(activity.getString(R.string.assessment_history));
        waitFor("Testing Centre Screening");
        tap("Testing Centre Screening");
        waitFor("What is your temperature today (°C)?");
        // The summary shows how the form was sent ("App") alongside the stored answer "36.6".
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Submitted through", "App", "36.6")));
    }

    @Test
    public void showsTheAnswerToTheFormsFirstBlock() throws Exception {
        // The added response answers block 7011 with "7" and closes on block 7012, which carries
        // no data; the summary should show the 7011 answer under its question.
        start("stubs/data/sample.json", "{\"form_response\": [{\"id\": 7020, \"user_id\": 101, \"form_id\": 7010, \"form_name\": \"Wellness Check-in\","
                + " \"terminal_form_block_id\": 7012, \"collection_method\": 1, \"response_completed_epoch\": 1796814000, \"has_completed\": 1,"
                + " \"form_block_response_list\": [{\"form_block_id\": 7011, \"response_data\": \"7\"}, {\"form_block_id\": 7012}]}]}"); // as the app posts it (FormTest)
        signIn("ana@vista.edu", "secret1");
        tap(R.id.main_view_tab_profile);
        tap(activity.getString(R.string.health_and_wellness));
        tap(activity.getString(R.string.assessment_history));
        waitFor("Wellness Check-in");
        tap("Wellness Check-in");
        waitFor("How many hours did you sleep last night?");
        // The "7" is the stored response_data of the first block.
        find("7");
    }
}
