/*
 * Describes the read parameters for grades: a grade id and a range in the path, and filters by
 * school term, calendar, course ids and user event in the query string. The two constructors only
 * set the inherited nsRequest flag. The overridden hooks append the fields in declaration order
 * without calling the base versions.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class GradeGetRequestParamSet extends AbstractGetRequestParamSet<Grade> {
	public final HTTPRequestPathIntegerParam 			grade_id 	= new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam 		start_end 	= new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam		school_term_id  = new HTTPRequestQueryStringIntegerParam("school_term_id");
	public final HTTPRequestQueryStringIntegerParam		calendar_id  	= new HTTPRequestQueryStringIntegerParam("calendar_id");
	/**
	 * Course ids travel as one string parameter rather than a list, so the caller must build that
	 * string.
	 */
	public final HTTPRequestQueryStringStringParam		course_ids  	= new HTTPRequestQueryStringStringParam("course_ids");
	public final HTTPRequestQueryStringIntegerParam 	user_event_id	= new HTTPRequestQueryStringIntegerParam("user_event_id");

	/**
	 * Equivalent to new GradeGetRequestParamSet(false).
	 */
	public GradeGetRequestParamSet(){
		this(false);
	}

	/**
	 * Sets only the inherited nsRequest flag; the field values are left to the caller.
	 */
	public GradeGetRequestParamSet(boolean nsRequest){
		this.nsRequest = nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {
		// grade_id is listed before start_end, and any base path parameters are not added.
		resultPathParams.add(grade_id);
		resultPathParams.add(start_end);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
		// Query order matches the declaration order of the four fields.
		resultQueryStringParams.add(school_term_id);
		resultQueryStringParams.add(calendar_id);
		resultQueryStringParams.add(course_ids);
		resultQueryStringParams.add(user_event_id);
	}
}
