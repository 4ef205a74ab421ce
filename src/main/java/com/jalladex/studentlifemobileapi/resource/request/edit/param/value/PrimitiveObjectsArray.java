/*
 * Ordered, mutable list of JSON-ready values (booleans, numbers, strings, JSONObjects and nested
 * arrays of the same kind) that an array edit parameter serializes. Values enter through the typed
 * add methods or the list constructor, are read by iteration, and are removed by equality.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param.value;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** Utility class to define array of primitive object in order to be used as value of [AbstractHTTPRequestEditParam]s like {@link com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam} */
public class PrimitiveObjectsArray implements Iterable<Object> {
	/**
	 * Holds entries in insertion order; nested arrays stay PrimitiveObjectsArray instances, which
	 * HTTPRequestEditArrayParam converts recursively.
	 */
	private final List<Object> objectsList = new ArrayList<Object> ();
	
	public PrimitiveObjectsArray() {}
	
	/**
	 * Copies a list of loosely typed values: nested Lists become nested arrays recursively, and an
	 * element of any other type, including null, is silently dropped. For example, [true, 5,
	 * ["x"], 2.5f] keeps true, 5 and a nested array holding "x", but drops the Float.
	 */
	public PrimitiveObjectsArray(final @NonNull List<?> objects) {
		this();
		for (final Object currentObject: objects) {
			if (currentObject instanceof Boolean) {
				addBoolean((Boolean)currentObject);
			} else if (currentObject instanceof String) {
				addString((String)currentObject);
			} else if (currentObject instanceof List) {
				addArray(new PrimitiveObjectsArray((List<?>)currentObject));
			} else if (currentObject instanceof Double) {
				addDouble(((Double)currentObject));
			} else if (currentObject instanceof Integer) {
				addInteger((Integer)currentObject);
			} else if (currentObject instanceof JSONObject) {
				addJSONObject((JSONObject)currentObject);
			} else if (currentObject instanceof Long) {
				addLong((Long)currentObject);
			}
		}
	}
	
	public void addArray(final PrimitiveObjectsArray arrayToAdd) {
		objectsList.add(arrayToAdd);
	}
	
	public void addBoolean(final Boolean booleanToAdd) {
		objectsList.add(booleanToAdd);
	}
	
	public void addDouble(final Double doubleToAdd) {
		objectsList.add(doubleToAdd);
	}
	
	public void addInteger(final Integer integerToAdd) {
		objectsList.add(integerToAdd);
	}
	
	public void addJSONObject(final JSONObject jsonObjectToAdd) {
		objectsList.add(jsonObjectToAdd);
	}
	
	public void addLong(final Long longToAdd) {
		objectsList.add(longToAdd);
	}
	
	public void addString(final String stringToAdd) {
		objectsList.add(stringToAdd);
	}
	
	@NonNull
	@Override
	public Iterator<Object> iterator() {
		return objectsList.iterator();
	}
	
	/**
	 * Removal uses equals and deletes only the first matching entry; every overload calls
	 * List.remove(Object), so an Integer is removed by value, not as an index, and a nested array
	 * only by identity.
	 */
	public void removeArray(final PrimitiveObjectsArray arrayToRemove) {
		objectsList.remove(arrayToRemove);
	}
	
	public void removeBoolean(final Boolean booleanToRemove) {
		objectsList.remove(booleanToRemove);
	}
	
	public void removeDouble(final Double doubleToRemove) {
		objectsList.remove(doubleToRemove);
	}
	
	public void removeInteger(final Integer integerToRemove) {
		objectsList.remove(integerToRemove);
	}
	
	public void removeJSONObject(final JSONObject jsonObjectToRemove) {
		objectsList.remove(jsonObjectToRemove);
	}
	
	public void removeLong(final Long longToRemove) {
		objectsList.remove(longToRemove);
	}
	
	public void removeString(final String stringToRemove) {
		objectsList.remove(stringToRemove);
	}
}
