/*
 * Checks the course home reached through the guide tile: each card opens its page, and back
 * returns one page at a time. Both tests start from openCourseHome, which signs in and waits for
 * the course home before any tap.
 */
package com.jalladex.view.page.course;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Course home (issue 20, job 1): its announcements, roster, quizzes, grades and assignments; the back button on course pages (job 2) */
public class CourseHomeTest extends AppHarness {

    /**
     * Waits for the "Course info" card so that later taps find a loaded page.
     */
    private void openCourseHome() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("My Courses");
        tap("College Algebra");
        waitFor("Course info");
    }

    @Test
    public void opensTheCourseHomeCards() throws Exception {
        openCourseHome();
        scrollTo("Midterm review session");
        tap("Midterm review session");
        find("Yesterday at 10:00am");
        back();
        tap("Course roster");
        // Everything from "Faculty" to the end of the screen must be exactly this list, so faculty
        // come before students and no other name appears.
        assertEquals(Arrays.asList("Faculty", "Carla Reyes", "Students", "Ana Lopez", "Ben Okafor"), texts().subList(texts().indexOf("Faculty"), texts().size()));
        back();
        tap("Quizzes");
        find("MATH 101 Quiz 4");
        back();
        tap("Grades");
        // Tapping a grade opens its assignment, whose description is then shown.
        tap("18/20");
        find("Questions 1-12 in chapter 5.");
        back();
        // Two backs: one from the assignment, one from grades to the course home.
        back();
        tap("Assignments");
        find("MATH 101 Problem Set 5");
    }

    @Test
    public void backGoesBackAPage() throws Exception {
        openCourseHome();
        tap("Course info");
        back();
        find("Course roster");
        back();
        find("College Algebra");
        // Leaving the course home must return to the course list without the exit question.
        assertFalse(texts().contains(activity.getString(com.readyeducation.vistacollege.R.string.exit_app_question)));
    }
}
