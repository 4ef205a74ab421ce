/*
 * Reads one field of a scoping form from JSON: a required key, a label, a current value, and flags
 * for visibility, population, boolean kind and searchability.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScopingFields extends AbstractResource.AbstractSubResource {

	public final String key;
	public final String displayString;
	/**
	 * value is the only non-final JSON field, so it can be changed after parsing.
	 */
	@Nullable public String value;
	public final boolean visible;
	public final boolean populated;
	public final boolean is_boolean;
	public final boolean searchablefield;

	/** set by the enrollment search page once its spinner holds the values; not part of the JSON */
	public boolean isInitialized = false;

	public ScopingFields(JSONObject json) throws JSONException {
		super(json);
		key = json.getString("key");
		// A missing displayString falls back to the key. For example, key "term" with no
		// displayString shows "term".
		displayString = CommonUtils.getStringOrDefault(json, "displayString", key);
		value = CommonUtils.getStringOrNull(json, "value");
		// visible defaults to true, while the other three flags default to false.
		visible = CommonUtils.getBooleanOrDefault(json, "visible", true);
		populated = CommonUtils.getBooleanOrDefault(json, "populated", false);
		is_boolean = CommonUtils.getBooleanOrDefault(json, "is_boolean", false);
		searchablefield = CommonUtils.getBooleanOrDefault(json, "searchablefield", false);
	}
}
