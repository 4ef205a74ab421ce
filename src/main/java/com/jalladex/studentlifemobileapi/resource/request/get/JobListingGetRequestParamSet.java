/*
 * Describes the read parameters for job listings: a listing id and a range in the path, and twelve
 * query-string filters. The filters cover year of study, job-type flags, a contract start window,
 * free text and a tag option. All fields are public and final, and callers set the values they
 * need. The hooks append every field in declaration order without calling the base versions, and
 * with no constructor the inherited nsRequest flag keeps its base default.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class JobListingGetRequestParamSet extends AbstractGetRequestParamSet<JobListing> {
	public final HTTPRequestPathIntegerParam 			job_listing_id 	   = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam 		start_end 		   = new HTTPRequestPathIntegerRangeParam();
	/**
	 * year_of_study is a string parameter, while the is_ flags below are integer parameters.
	 */
	public final HTTPRequestQueryStringStringParam		year_of_study  	   = new HTTPRequestQueryStringStringParam("year_of_study");
	/**
	 * Each job-type flag is its own integer query parameter with its own key, so the flags are set
	 * independently.
	 */
	public final HTTPRequestQueryStringIntegerParam		is_full_time  	   = new HTTPRequestQueryStringIntegerParam("is_full_time");
	public final HTTPRequestQueryStringIntegerParam		is_part_time  	   = new HTTPRequestQueryStringIntegerParam("is_part_time");
	public final HTTPRequestQueryStringIntegerParam		is_summer  		   = new HTTPRequestQueryStringIntegerParam("is_summer");
	public final HTTPRequestQueryStringIntegerParam		is_internship  	   = new HTTPRequestQueryStringIntegerParam("is_internship");
	public final HTTPRequestQueryStringIntegerParam		is_credited  	   = new HTTPRequestQueryStringIntegerParam("is_credited");
	public final HTTPRequestQueryStringIntegerParam		is_volunteer  	   = new HTTPRequestQueryStringIntegerParam("is_volunteer");
	public final HTTPRequestQueryStringIntegerParam		is_oncampus  	   = new HTTPRequestQueryStringIntegerParam("is_oncampus");
	/**
	 * The two contract start bounds use the long variant, so values beyond the int range fit,
	 * unlike the integer parameters around them.
	 */
	public final HTTPRequestQueryStringLongParam		contract_start_start  = new HTTPRequestQueryStringLongParam("contract_start_start");
	public final HTTPRequestQueryStringLongParam		contract_start_end    = new HTTPRequestQueryStringLongParam("contract_start_end");
	/**
	 * Free-text search goes as a plain string parameter under the key search_str, the same key the
	 * event set uses.
	 */
	public final HTTPRequestQueryStringStringParam		search_str			  = new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringIntegerParam		available_tags_only   = new HTTPRequestQueryStringIntegerParam("available_tags_only");

	/**
	 * job_listing_id is listed before start_end, and no base path parameters are added.
	 */
	@Override protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {
		resultPathParams.add(job_listing_id);
		resultPathParams.add(start_end);
	}
	
	/**
	 * Every query field is added regardless of whether it was set, in the same order as the
	 * declarations.
	 */
	@Override protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
		resultQueryStringParams.add(year_of_study);
		resultQueryStringParams.add(is_full_time);
		resultQueryStringParams.add(is_part_time);
		resultQueryStringParams.add(is_summer);
		resultQueryStringParams.add(is_internship);
		resultQueryStringParams.add(is_credited);
		resultQueryStringParams.add(is_volunteer);
		resultQueryStringParams.add(is_oncampus);
		resultQueryStringParams.add(contract_start_start);
		resultQueryStringParams.add(contract_start_end);
		resultQueryStringParams.add(search_str);
		resultQueryStringParams.add(available_tags_only);
	}
}
