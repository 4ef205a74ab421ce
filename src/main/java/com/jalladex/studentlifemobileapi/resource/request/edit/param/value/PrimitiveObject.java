/*
 * Holder fixed at construction for one JSON-ready value; the overloaded constructors limit what
 * can be wrapped to Boolean, Double, Integer, Long, String or JSONArray, and getValue returns it
 * as a plain Object.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import org.json.JSONArray;

public final class PrimitiveObject {
	private final Object value;
	
	public PrimitiveObject(final Boolean value) {
		this.value = value;
	}
	
	public PrimitiveObject(final Double value) {
		this.value = value;
	}
	
	public PrimitiveObject(final Integer value) {
		this.value = value;
	}
	
	public PrimitiveObject(final Long value) {
		this.value = value;
	}
	
	public PrimitiveObject(final String value) {
		this.value = value;
	}
	
	public PrimitiveObject(final JSONArray value) {
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
}
