/*
 * Declares what a GET request for SchoolCourse resources may carry: one integer path parameter for
 * the course, and four query-string parameters (three integers and a name string). It has no
 * constructor of its own, so the inherited flags keep the base-class defaults. Callers set values
 * on the public fields before the fill methods hand these objects to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolCourseGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourse> {

	public final HTTPRequestPathIntegerParam       		course_id = new HTTPRequestPathIntegerParam();
	/**
	 * Sent as an integer query value rather than a boolean, like check_course_sync_status, which
	 * the sync set fixes at 1.
	 */
	public final HTTPRequestQueryStringIntegerParam check_course_avail = new HTTPRequestQueryStringIntegerParam("check_course_avail");
	public final HTTPRequestQueryStringStringParam name = new HTTPRequestQueryStringStringParam("name");
	public final HTTPRequestQueryStringIntegerParam user_id = new HTTPRequestQueryStringIntegerParam("user_id");
	public final HTTPRequestQueryStringIntegerParam calendar_id = new HTTPRequestQueryStringIntegerParam("calendar_id");
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(course_id);
	}

	/**
	 * Appends the query parameters in declaration order; each instance owns its own parameter
	 * objects, even where a key such as name recurs in other sets.
	 */
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(check_course_avail);
		target.add(name);
		target.add(user_id);
		target.add(calendar_id);
	}
	
}
