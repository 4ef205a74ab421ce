/*
 * String edit parameter; its JSON value is the string form itself, passed through unchanged,
 * including null when paramToString() returns null.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditStringParam extends AbstractHTTPRequestEditParam<String> {

	public HTTPRequestEditStringParam(final String name) {
		super(name);
	}
	
	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		return new PrimitiveObject(paramToString());
	}
}
