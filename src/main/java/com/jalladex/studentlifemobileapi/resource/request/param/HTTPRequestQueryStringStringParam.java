/*
 * Named query-string parameter holding a String, URL-encoded as UTF-8 when formatted.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringStringParam extends AbstractHTTPRequestQueryStringParam<String> {

	public HTTPRequestQueryStringStringParam(String paramName) {
		super(paramName);
	}
}
