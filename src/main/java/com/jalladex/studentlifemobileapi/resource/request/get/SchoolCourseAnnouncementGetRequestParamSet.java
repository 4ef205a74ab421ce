/*
 * Describes the parameters that a GET request for SchoolCourseAnnouncement resources can carry:
 * two path parameters (a single integer and an integer range) and two query-string parameters.
 * Callers set values on the public fields. The base class then collects them through the two fill
 * methods, which append this set's own parameter objects to the lists it passes in.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolCourseAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseAnnouncement> {
	
	public final HTTPRequestPathIntegerParam course_announcement_id = new HTTPRequestPathIntegerParam();
	/**
	 * Integer-range path parameter, added to the path list after the single id.
	 */
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringIntegerParam course_id = new HTTPRequestQueryStringIntegerParam("course_id");
	/**
	 * String-typed, unlike course_id, so several course ids travel as one string whose format the
	 * caller supplies.
	 */
	public final HTTPRequestQueryStringStringParam 	course_ids = new HTTPRequestQueryStringStringParam("course_ids");
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(course_announcement_id);
		all.add(start_end);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(course_id);
		target.add(course_ids);
	}
}
