/*
 * Builds the query for a GET request returning CourseRosterItem resources, fixed to one school
 * course id given at construction. The parameter is private, so code outside this class cannot
 * change the id afterwards. No path parameters are contributed.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class CourseRosterItemGetRequestParamSet extends AbstractGetRequestParamSet<CourseRosterItem> {

    /*
     * API Params
     */
    private final HTTPRequestQueryStringIntegerParam school_course_id = new HTTPRequestQueryStringIntegerParam("school_course_id");

    public CourseRosterItemGetRequestParamSet(final int schoolCourseId) {

        super();

        // The primitive int is boxed into the parameter, so unlike the nullable school id in other
        // sets, a value is always supplied here.
        this.school_course_id.setValue(schoolCourseId);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {
        super.fillListWithRequestQueryStringParams(params);

        params.add(school_course_id);
    }
}
