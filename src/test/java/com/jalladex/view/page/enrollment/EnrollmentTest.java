package com.jalladex.view.page.enrollment;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Timer;
import java.util.TimerTask;

import standin.MiddlewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: class enrollment — the native-enrollment campus link shows the term's enrollments and enrols from the shopping cart; remove a class from the cart; drop a class; search classes by subject (a subject without classes says so); swap a class for another section; the planner and the College Scheduler link; enrol with a co-requisite; a middleware or site that doesn't answer doesn't freeze the pages. */
public class EnrollmentTest extends AppHarness {

    /** the enrollment middleware that the sample school's integration config points at (127.0.0.1:8090) */
    private MiddlewareServer middleware;

    /** a host that takes connections and answers nothing for ten seconds, as over a slow network */
    private ServerSocket slowHost;

    @After
    public void stopMiddleware() throws IOException {
        if (middleware != null) middleware.stop();
        if (slowHost != null) slowHost.close();
    }

    private int startSlowHost(int port) throws IOException {
        slowHost = new ServerSocket(port);
        ServerSocket host = slowHost;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try { host.close(); } catch (IOException ignored) { }
            }
        }, 10000);
        return host.getLocalPort();
    }

    @Test
    public void aMiddlewareThatDoesNotAnswerDoesNotFreezeTheEnrollmentPage() throws Exception {
        startSlowHost(8090);
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        tap("Campus guide");
        View tile = scrollTo("Class Enrollment");
        while (!tile.isClickable()) tile = (View) tile.getParent();
        long before = System.nanoTime();
        tile.performClick(); // the page and its actions drawer are built
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - before < 5_000_000_000L); // under the time after which Android offers to close an app that doesn't respond
    }

    @Test
    public void showsEnrollmentsAndEnrolsFromTheCart() throws Exception {
        openEnrollment();
        assertTrue(texts().toString(), texts().contains("Fall 2026"));
        tap(R.id.actions_icon_button);
        tap("Shopping Cart");
        waitFor("CS 150 Intro to Programming OL1");
        tap("CS 150 Intro to Programming OL1");
        tap("Enroll");
        find("You have been enrolled in this class");
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, student.contains("{\"classNo\":\"5001\",\"termNo\":\"2268\",\"status\":\"E\"}"));
    }

    /** opens Class Enrollment signed in as ana, with the enrollment middleware stand-in */
    private void openEnrollment() throws Exception {
        middleware = new MiddlewareServer("stubs/data/enrollment.json", 8090).start();
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Class Enrollment");
        waitFor("MATH 101 College Algebra 01");
    }

    /** selects a class of the shown list by its row's radio button */
    private void select(String classTitle) throws InterruptedException {
        View row = find(classTitle);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.enrollment_list_item_radio_button).performClick();
        settle();
    }

    /** searches classes by subject on the shown search page */
    private void search(String subject) throws InterruptedException {
        type(R.id.search_request_edittext, subject);
        tap(R.id.enrollment_button2_id);
    }

    @Test
    public void dropsAnEnrolledClass() throws Exception {
        openEnrollment();
        tap(R.id.actions_icon_button);
        tap(activity.getString(R.string.drop_class_enrollment));
        waitFor("MATH 101 College Algebra 01");
        select("MATH 101 College Algebra 01");
        tap(activity.getString(R.string.drop));
        tap("YES"); // the dialog button shows its text in capitals
        waitFor(activity.getString(R.string.drop_success_msg));
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, !student.contains("\"classNo\":\"1001\""));
    }

    @Test
    public void searchesClassesBySubject() throws Exception {
        openEnrollment();
        tap(activity.getString(R.string.search));
        search("MATH");
        waitFor("MATH 101 College Algebra 03");
        assertTrue(texts().toString(), texts().contains("MATH 101 College Algebra 02") && !texts().contains("CS 150 Intro to Programming OL1"));
        tap("MATH 101 College Algebra 03");
        waitFor("College Algebra"); // the class's details
        find(activity.getString(R.string.enroll));
    }

    @Test
    public void saysNoClassesForASubjectWithoutClasses() throws Exception {
        openEnrollment();
        tap(activity.getString(R.string.search));
        search("GEOG");
        waitFor(activity.getString(R.string.empty_msg));
    }

    @Test
    public void swapsAClassForAnotherSection() throws Exception {
        openEnrollment();
        tap(R.id.actions_icon_button);
        tap(activity.getString(R.string.swap_class_enrollment));
        waitFor("MATH 101 College Algebra 01");
        select("MATH 101 College Algebra 01");
        tap(R.id.search_action_container_id);
        search("MATH");
        waitFor("MATH 101 College Algebra 03");
        select("MATH 101 College Algebra 03");
        waitFor(activity.getString(R.string.swap_confirm_add_text)); // the swap summary: the class to drop and the one to add
        tap(R.id.swap_yes_button_id);
        tap("YES"); // the dialog button shows its text in capitals
        waitFor("MATH 101 College Algebra 03"); // back on the enrollment home, which lists the term's classes anew
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, student.contains("{\"classNo\":\"1004\",\"termNo\":\"2268\",\"status\":\"E\"}") && !student.contains("\"1001\""));
    }

    @Test
    public void showsThePlanner() throws Exception {
        openEnrollment();
        tap(R.id.actions_icon_button);
        tap(activity.getString(R.string.enrollment_planner_title));
        waitFor("BIOL - General Biology");
        assertTrue(texts().toString(), texts().contains("CS - Introduction to Programming"));
    }

    @Test
    public void enrolsWithACoRequisite() throws Exception {
        openEnrollment();
        tap(activity.getString(R.string.search));
        search("BIOL");
        waitFor("BIOL 110 General Biology 01");
        select("BIOL 110 General Biology 01");
        tap(activity.getString(R.string.enroll));
        waitFor("BIOL 110L Biology Lab 1A"); // the co-requisites page offers the labs
        select("BIOL 110L Biology Lab 1A");
        tap(activity.getString(R.string.enroll));
        tap("YES"); // "You will be enrolled in the following classes: ..."
        waitFor("You have been enrolled in BIOL 110 General Biology 01");
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, student.contains("{\"classNo\":\"2001\",\"termNo\":\"2268\",\"status\":\"E\",\"relatedClassNo\":\"2011\"}")
                && student.contains("{\"classNo\":\"2011\",\"termNo\":\"2268\",\"status\":\"E\",\"relatedClassNo\":\"2001\"}"));
    }

    @Test
    public void removesAClassFromTheCart() throws Exception {
        openEnrollment();
        tap(R.id.actions_icon_button);
        tap("Shopping Cart");
        waitFor("CS 150 Intro to Programming OL1");
        select("CS 150 Intro to Programming OL1");
        tap(activity.getString(R.string.remove));
        waitFor(activity.getString(R.string.drop_shoppingcart_success_msg));
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, !student.contains("\"5001\""));
    }

    @Test
    public void opensTheCollegeSchedulerAndItsDownloadInTheBrowser() throws Exception {
        openEnrollment();
        tap(R.id.actions_icon_button);
        tap(activity.getString(R.string.enrollment_college_scheduler));
        find(activity.getString(R.string.enrollment_college_scheduler)); // the page's title
        WebView web = activity.findViewById(R.id.web_id);
        String site = "http://127.0.0.1:8089/web/vistacollege.collegescheduler.com/"; // the middleware's add-ons name it (stubs/data/web)
        assertEquals(site + "entry", shadowOf(web).getLastLoadedUrl());
        // the web view shows the scheduler's page and the user taps its schedule download: the web view hands that link to the page's client
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(site + "schedule.pdf"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, browser); // a browser installed on the device
        shadowOf(web).getWebViewClient().onPageFinished(web, site + "entry");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "schedule.pdf");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(site + "schedule.pdf", started.getDataString());
        long before = System.nanoTime(); // a link to a site that answers nothing doesn't freeze the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:" + startSlowHost(0) + "/timetable");
        assertTrue(System.nanoTime() - before < 5_000_000_000L);
    }
}
