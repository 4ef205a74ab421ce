package com.jalladex.view.page.inbox;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** Issue 13 job 4: a guest opens the announcements from the campus guide's header and reads the school's announcements */
public class AnnouncementListTest extends AppHarness {

    @Test
    public void guestReadsTheSchoolsAnnouncements() throws Exception {
        start("stubs/data/sample.json");
        // No sign-in here: the guest path is Get started, the guest persona, then Next.
        tap("Get started");
        tap("Prospective Student (guest)");
        tap("Next");
        // The link in the campus guide's header, not a tab.
        tap("Announcements");
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList("Vista Student Union", "Library hours extended",
                "The Main Library is open until midnight during exam weeks.")));
    }
}
