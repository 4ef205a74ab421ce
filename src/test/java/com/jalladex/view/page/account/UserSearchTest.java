package com.jalladex.view.page.account;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

/** Issue 16 job 3: user search, opened from My friends' search button, finds users by name and opens one's profile */
public class UserSearchTest extends AppHarness {

    @Test
    public void findsCarlaByName() throws Exception {
        openProfileRow(R.string.my_friends);
        tap(activity.getString(R.string.search));
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "zed");
        // Results appear only after the typed text is handled, so the test settles before looking.
        settle();
        // A name with no match shows the empty-result message rather than an empty list.
        find(activity.getString(R.string.no_user_found_with_that_name));
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "carla");
        settle();
        tap("Carla Reyes");
        find(activity.getString(R.string.profile));
        find(activity.getString(R.string.accept)); // Carla asked Ana to be friends
    }
}
