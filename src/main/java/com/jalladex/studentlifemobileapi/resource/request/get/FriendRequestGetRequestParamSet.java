/*
 * Describes the read parameters for friend requests: a request id and a range go in the path, and
 * three integer filters go in the query string. The fields are public so callers set values
 * directly. No constructor is declared, so nsRequest keeps its base default.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class FriendRequestGetRequestParamSet extends AbstractGetRequestParamSet<FriendRequest> {
	/**
	 * Path parameters are built without a key, unlike the query-string fields below.
	 */
	public final HTTPRequestPathIntegerParam 		request_id				= new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end 				= new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam other_user_id			= new HTTPRequestQueryStringIntegerParam("other_user_id");
	public final HTTPRequestQueryStringIntegerParam sent					= new HTTPRequestQueryStringIntegerParam("sent");
	public final HTTPRequestQueryStringIntegerParam with_other_user_resource  = new HTTPRequestQueryStringIntegerParam("with_other_user_resource");

	/**
	 * Adds request_id before start_end and does not call the superclass version, so base path
	 * parameters are not included.
	 */
	@Override protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params) { 
		params.add(request_id);
		params.add(start_end);
	}

	/**
	 * Adds the three filters in declaration order without calling the superclass version.
	 */
	@Override protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params) {
		params.add(other_user_id);
		params.add(sent);
		params.add(with_other_user_resource);
	}
}
