/*
 * Base for named parameters that go into an edit request body; each subclass supplies its value as
 * a PrimitiveObject for JSON.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestNamedParam;

public abstract class AbstractHTTPRequestEditParam<T> extends AbstractHTTPRequestNamedParam<T> {
	
	public AbstractHTTPRequestEditParam(final String name) {
		super(name);
	}
	
	/**
	 * Subclasses build it from paramToString(), the string form of the current value.
	 */
	public abstract PrimitiveObject getPrimitiveObjectValueForJSON();

	@Override
	protected String valueToString(final T value) {
		// The value is printed with its own toString().
		return value.toString();
	}
}
