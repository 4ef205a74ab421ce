package com.jalladex.view.page.integration;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Issue 20: course sync from the school account (job 3) and a term's curriculum and advisors (job 4), from the Profile's Vista Learn row */
public class IntegrationConfigTest extends AppHarness {

    /** signs in to the school account on the form the integration page opens */
    private void schoolSignIn(String password) throws InterruptedException {
        type(R.id.subpage_integration_direct_auth_username_edittext, "ana.lopez");
        type(R.id.subpage_integration_direct_auth_password_edittext, password);
        tap(R.id.subpage_integration_direct_auth_sign_in_button);
    }

    private void connect(String password) throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Profile");
        scrollTo("Vista Learn");
        tap("Vista Learn");
        tap(activity.getString(R.string.connect_with_x, "Vista Learn"));
        schoolSignIn(password);
    }

    /** connects the account, then syncs (the sync asks for the password again) */
    private void connectAndSync() throws Exception {
        connect("learn1");
        find("ana.lopez"); // the connected account
        tap("Sync data");
        schoolSignIn("learn1");
        waitFor("Current term");
    }

    @Test
    public void syncBringsTheSchoolCoursesIntoMyCourses() throws Exception {
        connectAndSync();
        assertEquals("ana.lopez", server.collection("academic_account").get(0).getString("username"));
        back();
        tap("My courses");
        find("Fall 2026");
        find("Introduction to Psychology");
    }

    @Test
    public void aWrongPasswordShowsTheAppsError() throws Exception {
        connect("wrong");
        find(activity.getString(R.string.integration_error_message_credentials));
        assertEquals(0, server.collection("academic_account").size());
    }

    @Test
    public void showsTheTermsCurriculumAndAdvisors() throws Exception {
        connectAndSync();
        tap("Current term");
        find("Maya Chen"); // the advisor
        find("PSYC 101");
        tap("Bachelor of Arts in Psychology");
        find("Faculty of Social Sciences");
        find("Undergraduate");
    }
}
