/*
 * Groups a user's departments, majors and minors. Each is parsed by ResourceFactory as a list of
 * SubCurriculum from its own JSON array.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurriculumExtraInfo extends AbstractResource.AbstractSubResource {

	public final List<SubCurriculum> departments;
	public final List<SubCurriculum> majors;
	public final List<SubCurriculum> minors;

	public UserCurriculumExtraInfo(JSONObject json) throws JSONException {
		super(json);
		departments = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "departments");
		majors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "majors");
		minors = ResourceFactory.createResourcesListFromJSON(SubCurriculum.class, json, "minors");
	}
}
