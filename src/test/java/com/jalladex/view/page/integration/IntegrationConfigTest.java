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

    /** connects the account, syncs (the sync asks for the password again), then opens My courses once the sync is done */
    private void connectAndSync() throws Exception {
        connect("learn1");
        waitFor("ana.lopez"); // the connected account
        tap("Sync data");
        schoolSignIn("learn1");
        for (int i = 0; i < 10 && !texts().toString().contains("Last synced"); i++) settle();
        back();
        tap("My courses");
        waitFor("Introduction to Psychology");
    }

    @Test
    public void syncBringsTheSchoolCoursesIntoMyCourses() throws Exception {
        connectAndSync();
        assertEquals("ana.lopez", server.collection("academic_account").get(0).getString("username"));
        find("Fall 2026");
        find("PSYC 101");
        openGuideTile("Timetable"); // the schedule has its classes
        scrollTo("Introduction to Psychology");
    }

    /** signing in loads the account of each school system that needs no sign-in of its own, also after one that does */
    @Test
    public void signingInLoadsTheAccountOfASystemWithoutItsOwnSignIn() throws Exception {
        start("stubs/data/sample.json", "{\"integration_data\": [{\"id\": 5101, \"client_id\": 1, \"school_id\": 1, \"integration_short_name\": \"Vista Portal\","
                + " \"auth_method\": 0, \"allow_registration\": false, \"allow_app_auth\": false, \"has_user_data\": true, \"has_course_data\": false, \"has_user_event_data\": false, \"extra_data\": [], \"client_auth\": [],"
                + " \"app_credential_prompt_text\": \"\", \"app_username_prompt\": \"\", \"app_add_account_prompt_text\": \"\", \"app_sync_prompt_text\": \"\", \"img_url\": \"\"}],"
                + " \"academic_account\": [{\"id\": 1030, \"user_id\": 101, \"integration_data_id\": 5101, \"username\": \"ana.portal\", \"last_successful_sync_time\": 0}]}");
        signIn("ana@vista.edu", "secret1");
        tap("Profile");
        scrollTo("Vista Portal"); // after Vista Learn, which signs in on its own form
        tap("Vista Portal");
        waitFor("ana.portal");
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
        back();
        scrollTo("Vista Learn");
        tap("Vista Learn");
        waitFor("Current term");
        tap("Current term");
        find("Maya Chen"); // the advisor
        find("PSYC 101");
        tap("Bachelor of Arts in Psychology");
        find("Faculty of Social Sciences");
        find("Undergraduate");
    }
}
