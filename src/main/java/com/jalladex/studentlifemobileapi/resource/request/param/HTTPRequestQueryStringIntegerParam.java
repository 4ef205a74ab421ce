/*
 * Named query-string parameter holding an Integer; the pagination parameter builds on it.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer>{

	public HTTPRequestQueryStringIntegerParam(String paramName) {
		super(paramName);
	}
}
