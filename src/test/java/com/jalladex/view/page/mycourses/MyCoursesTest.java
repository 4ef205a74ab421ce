/*
 * Opens My courses through the guide after sign-in and checks one course's home, the assignments
 * due and the announcements. A shared setup restarts the app for each test, so every test begins
 * at the course list.
 */
package com.jalladex.view.page.mycourses;

import com.jalladex.AppHarness;

import org.junit.Test;

/** My courses (issue 20, jobs 1 and 2): the current courses, a course's home and class times, the due dates, my courses' announcements */
public class MyCoursesTest extends AppHarness {

    /**
     * Checks that three courses are listed; the last sits lower in the list, so it is scrolled to
     * rather than found.
     */
    private void openMyCourses() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Courses");
        find("College Algebra");
        find("ENGL 101");
        scrollTo("General Chemistry");
    }

    @Test
    public void opensACourseHomeAndItsClassTimes() throws Exception {
        openMyCourses();
        tap("College Algebra");
        waitFor("Course info");
        tap("Course info");
        find("Functions, equations and inequalities, polynomials.");
        find("Section 01 • Lecture");
        find("Carla Reyes");
        find("9:00-9:50am");
    }

    @Test
    public void showsTheAssignmentsDue() throws Exception {
        openMyCourses();
        // Assignments and Announcements are tapped from the course list page the setup leaves
        // open.
        tap("Assignments");
        find("MATH 101 Problem Set 5");
        find("ENGL 101 Essay 3");
    }

    @Test
    public void listsTheAnnouncementsOfMyCourses() throws Exception {
        openMyCourses();
        tap("Announcements");
        find("Problem Set 5 posted");
        tap("Midterm review session");
        find("Yesterday at 10:00am");
    }
}
