/*
 * Named query-string parameter holding a Long, formatted through the shared query-string base.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringLongParam extends AbstractHTTPRequestQueryStringParam<Long>{

	public HTTPRequestQueryStringLongParam(String paramName) {
		super(paramName);
	}
}
