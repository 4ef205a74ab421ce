/*
 * Signs in, opens the Deals tile from the home screen, checks that campus deals are listed, then
 * opens one deal and checks its store and terms.
 */
package com.jalladex.view.page.deals;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Browse deals: the Deals tile lists the campus deals (CampusDealsListPage); a deal opens DealDetailsPage */
public class DealsTest extends AppHarness {

    @Test
    public void listsTheCampusDealsAndOpensOne() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        // The tile is scrolled into view before it is tapped.
        scrollTo("Deals");
        tap("Deals");
        List<String> list = texts();
        // The list's text is the failure message, so a missing deal shows what was on screen.
        assertTrue(list.toString(), list.contains("Free muffin with a large latte") && list.contains("10% off used textbooks"));
        tap("20% off any coffee");
        List<String> details = texts();
        assertTrue(details.toString(), details.contains("Bean There Cafe") && details.contains("Show your Vista student card."));
    }
}
