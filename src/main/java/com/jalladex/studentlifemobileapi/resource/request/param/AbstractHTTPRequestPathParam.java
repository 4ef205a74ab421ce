/*
 * Formats a path parameter as its value's toString, URL-encoded as UTF-8; if encoding throws, the
 * stack trace is printed and the raw text is returned.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import java.net.URLEncoder;

public abstract class AbstractHTTPRequestPathParam<T> extends AbstractHTTPRequestParam<T> {

	@Override
	protected String valueToString(T value) {
		try {
			return URLEncoder.encode(value.toString(), "UTF-8");

		} catch (Throwable e) {
			e.printStackTrace();
			return value.toString();
		}
	}
}
