package com.jalladex.view.page.school.course;

import com.jalladex.AppHarness;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Issue 20, job 4: the exam times and course materials campus links (the guide's Resources list) */
public class CourseLinksTest extends AppHarness {

    @Test
    public void opensExamTimesAndCourseMaterials() throws Exception {
        start("stubs/data/sample.json");
        signIn("ana@vista.edu", "secret1");
        openGuideTile("Resources");
        // Scroll first, as the entry may lie below the visible part of the list.
        scrollTo("Exam Times");
        tap("Exam Times");
        // Exam times are per course, so a course is picked before they show.
        tap("College Algebra");
        find("Section 01 exam");
        find("Carla Reyes (last names A to Z)");
        find(LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("MMM d", Locale.US)) + " at 9:00am - 11:00am"); // the data's Dec 16: its today is Dec 11
        // Leaves the exam page for the course list.
        back();
        back(); // the links
        scrollTo("Course Materials");
        tap("Course Materials");
        tap("College Algebra");
        find("Course roster"); // the course's home
    }
}
