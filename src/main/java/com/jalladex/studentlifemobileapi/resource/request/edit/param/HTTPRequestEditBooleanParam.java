/*
 * Boolean edit parameter; its JSON value is reparsed from the string form, so null or any text but
 * "true" (any case) becomes false.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditBooleanParam extends AbstractHTTPRequestEditParam<Boolean> {

	public HTTPRequestEditBooleanParam(final String name) {
		super(name);
	}
	
	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		return new PrimitiveObject(Boolean.valueOf(paramToString()));
	}
}
