/*
 * Defines the parameters for listing SchoolPersona resources: an integer range in the path and a
 * school id in the query string, with the inherited nsRequest flag always switched on.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class SchoolPersonaGetRequestParamSet extends AbstractGetRequestParamSet<SchoolPersona> {
	
	/**
	 * Only a range parameter goes into the path list; there is no single-persona id parameter.
	 */
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
	
	public SchoolPersonaGetRequestParamSet() {
		super();
		// Set unconditionally, unlike the sets that derive nsRequest from whether a school id was
		// passed.
		this.nsRequest = true;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(start_end);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(school_id);
	}
}
