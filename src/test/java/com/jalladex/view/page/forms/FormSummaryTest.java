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
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Submitted through", "App", "36.6")));
    }
}
