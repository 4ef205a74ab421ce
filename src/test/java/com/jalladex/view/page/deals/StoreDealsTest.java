package com.jalladex.view.page.deals;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** A store's deals: a store found by the search opens StorePage, whose deals "View all" lists that store's deals (StoreDealsListPage); a deal opens */
public class StoreDealsTest extends AppHarness {

    @Test
    public void listsAStoresDeals() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        waitFor("Campus Life");
        tap("Campus guide");
        tap("⌕");
        type(R.id.component_ui_block_search_header_56_dp_edit_text, "Bean");
        // Waits for the search results to arrive after typing.
        waitFor("Bean There Cafe");
        tap("Bean There Cafe");
        tap(activity.getString(R.string.view_all));
        List<String> list = texts();
        // The list must hold this store's deals only, so another store's textbook deal must be
        // absent.
        assertTrue(list.toString(), list.contains(activity.getString(R.string.deals)) && list.contains("Weekday mornings before 10am.") && !list.contains("10% off used textbooks"));
        tap("Free muffin with a large latte");
        find(activity.getString(R.string.hosted_by));
    }
}
