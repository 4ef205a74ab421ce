/*
 * Holds the parameters of a PUT request that edits one SchoolCourse, identified by the int id
 * given to the base class. Its six edit params cover a calendar id, a times list, course time ids
 * and three timetable or group flags. Callers set values on the public fields, and
 * fillListWithRequestEditParams appends all six to the base class's list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class SchoolCoursePutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SchoolCourse> {

    public final @NonNull HTTPRequestEditIntegerParam calendar_id = new HTTPRequestEditIntegerParam("calendar_id");
    /**
     * times and course_time_ids are array params, while the other four are integer params.
     */
    public final @NonNull HTTPRequestEditArrayParam times = new HTTPRequestEditArrayParam("times");

    public final @NonNull HTTPRequestEditArrayParam course_time_ids = new HTTPRequestEditArrayParam("course_time_ids");
    public final @NonNull HTTPRequestEditIntegerParam add_to_timetable = new HTTPRequestEditIntegerParam("add_to_timetable");
    public final @NonNull HTTPRequestEditIntegerParam remove_from_timetable = new HTTPRequestEditIntegerParam("remove_from_timetable");
    public final @NonNull HTTPRequestEditIntegerParam auto_leave_group = new HTTPRequestEditIntegerParam("auto_leave_group");

    public SchoolCoursePutRequestParamSet(final int schoolCourseId) {
        // The id goes to the base constructor; this class adds no path params of its own.
        super(schoolCourseId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Appends the six params in declaration order. A new field must also be added here to
        // reach the base class.
        list.add(calendar_id);
        list.add(times);

        list.add(course_time_ids);
        list.add(add_to_timetable);
        list.add(remove_from_timetable);
        list.add(auto_leave_group);
    }
}
