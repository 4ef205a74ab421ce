/*
 * Named query-string parameter holding a Boolean, written as "&name=true" or "&name=false".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringBooleanParam extends AbstractHTTPRequestQueryStringParam<Boolean> {

	public HTTPRequestQueryStringBooleanParam(String paramName) {
		super(paramName);
	}
}
