package com.jalladex.view.page.resource;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

/** The search (SearchOverlayPage, from the campus guide's search button) finds a resource and opens the article */
public class ResourceSearchTest extends AppHarness {

    @Test
    public void findsAResource() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        tap("Campus guide");
        // The campus guide's search button.
        tap("⌕");
        // Part of a word: the resource's title contains it.
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "around");
        // Results arrive after typing, so they are waited for.
        waitFor("Getting around campus");
        find(activity.getString(R.string.search_result_type_resource)); // the result's type
        tap("Getting around campus");
        find("The campus shuttle runs every 15 minutes from 7am to 11pm.");
    }
}
