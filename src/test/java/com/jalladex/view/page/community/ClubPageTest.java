package com.jalladex.view.page.community;

import com.readyeducation.vistacollege.R;

import org.junit.Test;

/** Issue 15 job 3: a club's page, opened from its group wall's title: its details, events and buttons */
public class ClubPageTest extends CommunityHarness {

    @Test
    public void showsAClubFromItsGroupWall() throws Exception {
        startInCommunity("stubs/data/sample.json");
        openWall("Vista Photography Club");
        // The club page opens from the group wall's header title.
        tap(R.id.header_title_textview);
        find("Photo walks, workshops and exhibitions.");
        find("Photo Walk: Lakeside");
        find(activity.getString(R.string.members));
    }
}
