/*
 * Attaches a fixed name to a request parameter; the name is set once in the constructor and used
 * by subclasses when formatting.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public abstract class AbstractHTTPRequestNamedParam<T> extends AbstractHTTPRequestParam<T> {

	protected final String paramName;
	
	public AbstractHTTPRequestNamedParam(String paramName) {
		super();
		this.paramName = paramName;
	}
	
	public String getParamName() {
		return paramName;
	}
}
