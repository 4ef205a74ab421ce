/*
 * Integer edit parameter; its JSON value is reparsed with Integer.valueOf, which throws
 * NumberFormatException on null, non-numeric or out-of-range text.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditIntegerParam extends AbstractHTTPRequestEditParam<Integer> {
	
	public HTTPRequestEditIntegerParam(final String name) {
		super(name);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		return new PrimitiveObject(Integer.valueOf(paramToString()));
	}
}
