/*
 * Named query-string parameter holding a Double, formatted through its toString and URL encoding.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringDoubleParam extends AbstractHTTPRequestQueryStringParam<Double> {

	public HTTPRequestQueryStringDoubleParam(String paramName) {
		super(paramName);
	}
}
