package com.jalladex.view.page.enrollment;

import com.jalladex.AppHarness;
import com.readyeducation.vistacollege.R;

import org.junit.After;
import org.junit.Test;

import standin.MiddlewareServer;

import static org.junit.Assert.assertTrue;

/** Job: class enrollment — the native-enrollment campus link shows the term's enrollments, the shopping cart lists its classes, a class's details open and it is enrolled. */
public class EnrollmentTest extends AppHarness {

    /** the enrollment middleware that the sample school's integration config points at (127.0.0.1:8090) */
    private MiddlewareServer middleware;

    @After
    public void stopMiddleware() {
        if (middleware != null) middleware.stop();
    }

    @Test
    public void showsEnrollmentsAndEnrolsFromTheCart() throws Exception {
        middleware = new MiddlewareServer("stubs/data/enrollment.json", 8090).start();
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Class Enrollment");
        waitFor("MATH 101 College Algebra 01");
        assertTrue(texts().toString(), texts().contains("Fall 2026"));
        tap("Shopping Cart");
        waitFor("CS 150 Intro to Programming OL1");
        tap("CS 150 Intro to Programming OL1");
        tap("Enroll");
        find("You have been enrolled in this class");
        String student = middleware.student("ana@vista.edu").toString();
        assertTrue(student, student.contains("{\"classNo\":\"5001\",\"termNo\":\"2268\",\"status\":\"E\"}"));
    }
}
