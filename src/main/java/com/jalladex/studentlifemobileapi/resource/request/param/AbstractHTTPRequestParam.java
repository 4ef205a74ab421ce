/*
 * Holds one typed request parameter value that starts as null. setValue ignores null, so a set
 * value can't be cleared. paramToString returns null until a value is set and otherwise delegates
 * to valueToString.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public abstract class AbstractHTTPRequestParam<T> {

	private T value = null;
	
	public T getValue() {
		return value;
	}

	public final void setValue(T value) {
		if(value == null){
			return;
		}
		this.value = value;
	}

	public final String paramToString(){
		if(value == null){
			return null;
		}
		return valueToString(value);
	}
	
	protected abstract String valueToString(T value);
}
