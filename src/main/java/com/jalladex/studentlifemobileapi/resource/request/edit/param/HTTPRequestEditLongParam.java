/*
 * Long edit parameter; its JSON value is reparsed with Long.valueOf, which throws
 * NumberFormatException on null, non-numeric or out-of-range text.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditLongParam extends AbstractHTTPRequestEditParam<Long> {
	
	public HTTPRequestEditLongParam(final String name) {
		super(name);
	}
	
	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		return new PrimitiveObject(Long.valueOf(paramToString()));
	}
}
