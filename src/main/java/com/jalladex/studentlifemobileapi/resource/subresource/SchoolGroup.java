/*
 * Parses a group of schools: a required id, a sandbox flag that defaults to false, and the member
 * schools, each built by ResourceFactory as a SimpleSchool.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolGroup extends AbstractResource.AbstractSubResource {

	public final int id;
	public final boolean is_sandbox;
	public final List<SimpleSchool> schools;

	public SchoolGroup(JSONObject json) throws JSONException {
		super(json);
		// getInt throws JSONException when id is missing.
		id = json.getInt("id");
		is_sandbox = CommonUtils.getBooleanOrDefault(json, "is_sandbox", false);
		schools = ResourceFactory.createResourcesListFromJSON(SimpleSchool.class, json, "schools");
	}
}
