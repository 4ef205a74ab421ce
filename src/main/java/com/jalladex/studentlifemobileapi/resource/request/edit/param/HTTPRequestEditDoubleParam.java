/*
 * Double edit parameter; its JSON value is reparsed with Double.valueOf, which throws on null or
 * on text that is not a number.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

public class HTTPRequestEditDoubleParam extends AbstractHTTPRequestEditParam<Double> {
	
	public HTTPRequestEditDoubleParam(final String name) {
		super(name);
	}

	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		return new PrimitiveObject(Double.valueOf(paramToString()));
	}
}
