package com.jalladex.controller.service;

import com.jalladex.AppHarness;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening a page records an event, and the batch reaches the server when the app goes to the background */
public class AnalyticsUploadTest extends AppHarness {

    @Test
    public void pageViewsReachTheServerInABatch() throws Exception {
        start("stubs/data/sample.json");
        // Going to the background sends the pending batch.
        background();
        List<JSONObject> batches = server.collection("app_event");
        // At most 100 settles for the upload to arrive.
        for (int i = 0; i < 100 && batches.isEmpty(); i++) {
            settle();
            batches = server.collection("app_event");
        }
        assertFalse(batches.isEmpty());
        // Matched as text, so both keys must appear next to each other, in this order and without
        // spaces.
        String welcomePageView = "\"current_context_id\":" + AnalyticsContext.WELCOME_HOME.getValue()
                + ",\"action_id\":" + AnalyticsAction.LOG_EVENT_PAGE_VIEWED.getValue();
        // any batch: the app of a test run just before may still deliver its own last batch to this server
        assertTrue(batches.toString(), batches.toString().contains(welcomePageView));
    }
}
