/*
 * Lists the parameters for fetching SchoolCourseMaterial resources: a material id in the path, and
 * query-string parameters for a school id and for course ids and course codes given as strings.
 * Unlike the exam-time set, nsRequest comes straight from a constructor argument rather than being
 * derived from a school id. Here school_id is public, so callers fill it themselves.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolCourseMaterialGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseMaterial> {
	
	public final HTTPRequestPathIntegerParam  course_material_id  = new HTTPRequestPathIntegerParam();
	public final HTTPRequestQueryStringIntegerParam school_id      = new HTTPRequestQueryStringIntegerParam("school_id");
	/**
	 * The two string parameters are created in the constructor rather than at declaration, so each
	 * instance still gets its own objects.
	 */
	public final HTTPRequestQueryStringStringParam   school_course_ids;
	public final HTTPRequestQueryStringStringParam   school_course_codes;
	
	/**
	 * The boolean is copied to the inherited nsRequest flag unchanged, whether or not school_id
	 * ever gets a value.
	 */
	public SchoolCourseMaterialGetRequestParamSet(boolean nsRequest) {
		super();
		this.nsRequest = nsRequest;
		this.school_course_ids = new HTTPRequestQueryStringStringParam("school_course_ids");
		this.school_course_codes = new HTTPRequestQueryStringStringParam("school_course_codes");
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(course_material_id);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(school_id);
		target.add(school_course_ids);
		target.add(school_course_codes);
	}
}
