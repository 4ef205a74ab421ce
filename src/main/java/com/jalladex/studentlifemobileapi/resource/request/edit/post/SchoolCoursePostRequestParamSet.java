/*
 * Prepares a SchoolCourse creation post. course_code must be supplied through the constructor,
 * while course_name, program_name and course_description start empty for the caller to set. The
 * four string edit parameters are listed in declaration order, and no path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SchoolCoursePostRequestParamSet extends AbstractPostRequestParamSet<SchoolCourse> {

    /**
     * Public so values can be assigned on these parameter objects after construction; only
     * course_code is set here.
     */
    public final HTTPRequestEditStringParam course_code;
    public final HTTPRequestEditStringParam course_name;
    public final HTTPRequestEditStringParam program_name;
    public final HTTPRequestEditStringParam course_description;

    public SchoolCoursePostRequestParamSet(String courseCode) {
        //for creation
        course_code = new HTTPRequestEditStringParam("course_code");
        course_code.setValue(courseCode);

        course_name = new HTTPRequestEditStringParam("course_name");
        program_name = new HTTPRequestEditStringParam("program_name");
        course_description = new HTTPRequestEditStringParam("course_description");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // This order fixes the order of the edit parameter list; the three optional ones are added
        // even when unset.
        list.add(course_code);
        list.add(course_name);
        list.add(program_name);
        list.add(course_description);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }
}
