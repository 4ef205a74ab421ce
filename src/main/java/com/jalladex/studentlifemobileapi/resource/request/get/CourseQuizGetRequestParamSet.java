/*
 * Defines the parameters for a GET request returning CourseQuiz resources: a quiz id and a range
 * as path parameters, and a course-id string as the only query-string parameter. Callers set
 * values on the public fields, and the overrides append them to the lists they are handed.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CourseQuizGetRequestParamSet extends AbstractGetRequestParamSet<CourseQuiz> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam course_quiz_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    public final HTTPRequestQueryStringStringParam course_ids = new HTTPRequestQueryStringStringParam("course_ids");

    public CourseQuizGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        // The id precedes the range in the path list.
        params.add(course_quiz_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // Added without calling the base version, so this is the only query-string entry.
        params.add(course_ids);
    }
}
