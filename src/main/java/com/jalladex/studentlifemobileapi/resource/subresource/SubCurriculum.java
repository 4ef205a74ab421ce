/*
 * Parses a named curriculum entry and its list of concentration strings.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCurriculum extends AbstractResource.AbstractSubResource {

	public final String name;
	public final List<String> concentrations;

	public SubCurriculum(JSONObject json) throws JSONException {
		super(json);
		// getString throws JSONException when name is missing.
		name = json.getString("name");
		concentrations = CommonUtils.getStringList(json, "concentrations");
	}
}
