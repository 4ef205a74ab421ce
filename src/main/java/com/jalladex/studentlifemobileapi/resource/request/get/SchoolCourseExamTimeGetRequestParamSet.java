/*
 * Holds the parameters for fetching SchoolCourseExamTime resources: one integer path parameter,
 * plus query-string parameters for a school, a course-id list and a name. The school id is fixed
 * at construction, and there it also decides the inherited nsRequest flag. The other fields are
 * public, for callers to fill before the base class gathers them through the two fill methods.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolCourseExamTimeGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseExamTime> {

	public final HTTPRequestPathIntegerParam       exam_time_id     = new HTTPRequestPathIntegerParam();
	/**
	 * Private, with no setter in this class, so its value can only come from the constructor
	 * argument.
	 */
	private final HTTPRequestQueryStringIntegerParam school_id      = new HTTPRequestQueryStringIntegerParam("school_id");
	public final HTTPRequestQueryStringStringParam   school_course_ids;
	public final HTTPRequestQueryStringStringParam   name;
	
	public SchoolCourseExamTimeGetRequestParamSet(Integer schoolId) {
		super();
		this.school_id.setValue(schoolId);
		this.school_course_ids = new HTTPRequestQueryStringStringParam("school_course_ids");
		this.name = new HTTPRequestQueryStringStringParam("name");
		
		// True exactly when a school id was given, so passing null yields false.
		this.nsRequest = schoolId != null;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(exam_time_id);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(school_id);
		target.add(school_course_ids);
		// Appends the fixed school id first, then the two caller-set string parameters.
		target.add(name);
	}

}
