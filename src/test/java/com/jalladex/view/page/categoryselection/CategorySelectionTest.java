package com.jalladex.view.page.categoryselection;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 24 job 3: picking a category filters the list that opened the selection (My activities by kind; the assessment history by form). */
public class CategorySelectionTest extends AppHarness {

    @Test
    public void pickingACategoryFiltersMyActivities() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Activities");
        waitFor("Photo Walk: Lakeside");
        // Opens the category choice for this list.
        tap(R.id.header_filter_button);
        find(activity.getString(R.string.all_activities));
        tap(activity.getString(R.string.services));
        // waitFor, not find: the filtered list loads after the pick.
        waitFor("Writing Centre tutor");
        // The picked category becomes the list's title.
        assertTrue(texts().toString(), texts().contains(activity.getString(R.string.services))); // the list's title
        assertFalse(texts().toString(), texts().contains("Photo Walk: Lakeside"));
    }

    @Test
    public void pickingAFormFiltersTheAssessmentHistory() throws Exception {
        openProfileRow(R.string.health_and_wellness);
        tap(activity.getString(R.string.assessment_history));
        waitFor("Testing Centre Screening");
        tap(R.id.header_filter_button); // the school's forms, from the stand-in
        tap("Wellness Check-in");
        // This form has no assessments, so the empty state shows.
        waitFor(activity.getString(R.string.assessment_history_empty_title));
        assertFalse(texts().toString(), texts().contains("Testing Centre Screening"));
    }
}
