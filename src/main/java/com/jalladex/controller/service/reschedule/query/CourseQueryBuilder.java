/*
 * Course query for one school id, optionally narrowed by course times and course ids. Both
 * collections stay null until set, and the setters keep the caller's collection reference and
 * return the builder for chaining.
 */
package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.Collection;

public class CourseQueryBuilder extends QueryBuilder<CourseQueryBuilder, SchoolCourse>{
    public final int schoolId;

    @Nullable
    public Collection<SchoolCourseTime> times;

    @Nullable
    public Collection<Integer> ids;

    public CourseQueryBuilder(int schoolId) {
        this.schoolId = schoolId;
    }

    public CourseQueryBuilder setTimes(@Nullable Collection<SchoolCourseTime> times) {
        this.times = times;
        return this;
    }

    public CourseQueryBuilder setIds(@Nullable Collection<Integer> ids) {
        this.ids = ids;
        return this;
    }
}
