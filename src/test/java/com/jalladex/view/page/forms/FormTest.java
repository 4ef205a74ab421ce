/*
 * Walks forms block by block through the UI and checks what the local server records in its
 * "form_response" and "form_block_response" collections. One test answers the first block of a
 * guide-tile form and submits it. The other enters text in a block that takes a number and expects
 * the error dialog, with nothing posted.
 */
package com.jalladex.view.page.forms;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job: forms — a form link walks the form's blocks (the stand-in picks the next one) and submits the answers; a bad number is refused (issue 21). */
public class FormTest extends AppHarness {

    @Test
    public void answersABlockAndSubmitsTheForm() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Wellness Check-in");
        waitFor("How many hours did you sleep last night?");
        type(R.id.ui_block_form_block_text_edittext, "7");
        // Next both leaves the answered block and, here, finishes the form, so the posts happen
        // before the thank-you text appears.
        tap("Next");
        waitFor("Thank you! Your answers were sent to the Wellness Centre.");
        List<JSONObject> answers = server.collection("form_block_response");
        List<JSONObject> responses = server.collection("form_response");
        assertEquals(7010, responses.get(responses.size() - 1).getInt("form_id"));
        // There are two block records: the typed answer and the terminal block 7012, which has no
        // response data.
        assertEquals(2, answers.size());
        assertEquals("7", answers.get(0).getString("response_data"));
        assertEquals(7012, answers.get(1).getInt("form_block_id"));
    }

    @Test
    public void aNumberBlockRefusesANonNumber() throws Exception {
        openProfileRow(R.string.health_and_wellness);
        tap(activity.getString(R.string.testing_centers)); // the screening form: its second block takes a number
        waitFor("Answer before visiting a campus testing centre.");
        // The screening form's first block takes no input, so Next only moves on to the number
        // block.
        tap("Next");
        type(R.id.ui_block_form_block_text_edittext, "warm");
        tap("Next");
        find(activity.getString(R.string.form_number_validation_error_message));
        tap(activity.getString(R.string.ok));
        find("What is your temperature today (°C)?");
        // An empty collection proves the refused value stopped the form before any block answer
        // was posted.
        assertEquals(0, server.collection("form_block_response").size());
    }
}
