package com.jalladex.view.page.article;

import android.view.View;
import android.widget.EditText;

import com.jalladex.AppHarness;
import com.jalladex.view.MainViewPagesContainer;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Articles: a school calendar's resources (ArticleCategoryListPage, searched) and a club's resources (ArticleSourceListPage), each opening an article */
public class ArticleListsTest extends AppHarness {

    @Test
    public void listsACalendarsArticles() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Timetable");
        tap(R.id.header_drawer_button);
        screenshot("target/calendars-drawer.png"); // the drawer slides in as frames are drawn
        tap("Academic Calendar 2026-27");
        viewAll(activity.getString(R.string.resources));
        // The calendar's list holds its own articles and not those of other sources.
        assertTrue(texts().toString(), texts().contains("Five habits of successful students") && !texts().contains("Mental health resources"));
        tap(activity.getString(R.string.search));
        View page = find(activity.getString(R.string.resources)); // the list page's title: type in that page's search field (the pages below have one too)
        while (!(page.getParent() instanceof MainViewPagesContainer)) page = (View) page.getParent();
        ((EditText) page.findViewById(R.id.component_search_bar_search_edittext)).setText("around");
        settle();
        // The search keeps only matching articles, so the earlier one must disappear.
        assertTrue(texts().toString(), !texts().contains("Five habits of successful students") && texts().contains("Getting around campus"));
        tap("Getting around campus");
        find("The campus shuttle runs every 15 minutes from 7am to 11pm.");
    }

    @Test
    public void listsAClubsArticles() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap(activity.getString(R.string.main_tab_community));
        tap(R.id.header_drawer_button);
        screenshot("target/community-drawer.png");
        tap("Vista Photography Club");
        tap(R.id.header_title_textview); // the group wall's title opens the club's page
        viewAll(activity.getString(R.string.resources));
        // A club's list shows article summaries and none of the calendar's articles.
        assertTrue(texts().toString(), texts().contains("What to bring and how to frame a street scene.") && !texts().contains("Getting around campus"));
        tap("Tips for your first photo walk");
        find("Bring a charged battery, walk slowly and look for light and shadow.");
    }

    /** taps "View all" of the page's section with that title */
    private void viewAll(String section) throws InterruptedException {
        ((View) find(section).getParent()).findViewById(R.id.component_ui_block_list_section_title_action_text_button).performClick();
        // The section title's parent holds the action button, which is clicked directly and then
        // allowed to settle.
        settle();
    }
}
