/*
 * Array-valued edit parameter: the PrimitiveObjectsArray value is serialized to JSON text by a
 * recursive conversion, and that text is parsed back into a JSONArray when the body value is asked
 * for.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import org.json.JSONArray;
import org.json.JSONException;

public class HTTPRequestEditArrayParam extends AbstractHTTPRequestEditParam<PrimitiveObjectsArray> {
	
	public HTTPRequestEditArrayParam(final String name) {
		super(name);
	}
	
	@Override
	public PrimitiveObject getPrimitiveObjectValueForJSON() {
		final String currentValue = paramToString();
		// A null string from paramToString() gives a null result rather than an empty array.
		if (currentValue == null) {
			return null;
		} else {
			try {
				return new PrimitiveObject(new JSONArray(currentValue));
			} catch (final JSONException j) {
				j.printStackTrace();
				return null;
			}
		}
	}
	
	public JSONArray primitiveArrayToJSONArray(final PrimitiveObjectsArray arrayObject) {
		final JSONArray jsonArray = new JSONArray();
		// Elements keep their order; anything other than a nested array is put as is, so a
		// JSONObject entry stays an object.
		for (Object currObject: arrayObject) {
			/* Nested arrays are converted recursively */
			if (currObject instanceof PrimitiveObjectsArray) {
				currObject = primitiveArrayToJSONArray((PrimitiveObjectsArray) currObject);
			}
			jsonArray.put(currObject);
		}
		return jsonArray;
	}

	@Override
	protected String valueToString(final PrimitiveObjectsArray value) {
		try {
			// For example, an array holding 1 and a nested array holding "a" serializes to
			// [1,["a"]].
			return primitiveArrayToJSONArray(value).toString();
		} catch (final Throwable t) {
			//Falls back to an empty string on any failure
			return "";
		}
	}
}
