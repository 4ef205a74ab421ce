package com.jalladex.view.page.community;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.json.JSONObject;

import java.util.List;

/** The community tests' common steps: signed in, the community tab, a wall picked in its drawer */
abstract class CommunityHarness extends AppHarness {

    /** signs in with the sample student and opens the community tab */
    void startInCommunity(String dataFile) throws Exception {
        start(dataFile);
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
    }

    /** opens the community drawer and picks a wall (the drawer slides while frames are drawn) */
    void openWall(String name) throws Exception {
        tap(R.id.header_drawer_button);
        // The screenshots catch the drawer and the chosen wall. settle() then lets the slide and
        // the wall's load finish before the caller looks for text.
        screenshot("target/community-drawer.png");
        tap(name);
        screenshot("target/community-wall.png");
        settle();
    }

    /** the last object of a stand-in collection (what the app sent last) */
    JSONObject last(String collection) {
        List<JSONObject> all = server.collection(collection);
        // Throws IndexOutOfBoundsException on an empty collection, so a step that sent nothing
        // fails here.
        return all.get(all.size() - 1);
    }
}
