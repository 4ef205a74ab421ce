/*
 * Formats a named query-string parameter as a fragment that starts with an ampersand, e.g. name
 * count and value 20 give "&count=20". The value is UTF-8 URL-encoded, with the raw text used if
 * encoding throws.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import java.net.URLEncoder;

public abstract class AbstractHTTPRequestQueryStringParam<T> extends AbstractHTTPRequestNamedParam<T> {
	
	public AbstractHTTPRequestQueryStringParam(String paramName) {
		super(paramName);
	}

	@Override
	protected String valueToString(T value) {
		try {
			return "&" + paramName + "=" + URLEncoder.encode(value.toString(), "UTF-8");

		} catch (Throwable e) {
			return "&" + paramName + "=" + value.toString();
		}
	}

}
