/*
 * Describes a GET request for School resources, with a school id or an integer range in the path,
 * and name, email and coordinate filters in the query string. It is the one set shown here that
 * overrides getAuthenticationType, reporting TOKEN, and its constructor takes the
 * integration-environment choice. Callers set the public fields, and the base class reads them
 * through the fill methods.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SchoolGetRequestParamSet  extends AbstractGetRequestParamSet<School> {

	public final HTTPRequestPathIntegerParam 		school_id      = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam   start_end      = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringStringParam  name 		   = new HTTPRequestQueryStringStringParam("name");
	/**
	 * Integer query value used as a flag-style filter; the caller chooses the number.
	 */
	public final HTTPRequestQueryStringIntegerParam has_email	   = new HTTPRequestQueryStringIntegerParam("has_email");
	
	/**
	 * Latitude and longitude use the double parameter type, the only query parameters in these
	 * sets that are neither integer nor string, and they are appended one after the other.
	 */
	public final HTTPRequestQueryStringDoubleParam  latitude	= new HTTPRequestQueryStringDoubleParam("latitude");
	public final HTTPRequestQueryStringDoubleParam  longitude	= new HTTPRequestQueryStringDoubleParam("longitude");
	
	/**
	 * No explicit super() call, but Java inserts the no-argument one, so the base is built before
	 * the environment flag is applied.
	 */
	public SchoolGetRequestParamSet(boolean integrationDevEnv) {
		setIntegrationDevEnv(integrationDevEnv);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(school_id);
		all.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(name);
		target.add(has_email);
		target.add(latitude);
		target.add(longitude);
	}
	
	/**
	 * Returns TOKEN for every instance, whichever parameters are set.
	 */
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
