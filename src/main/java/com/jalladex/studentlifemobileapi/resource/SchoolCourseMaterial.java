/*
 * Wraps a course material entry; besides what AbstractResource takes from the JSON, only the
 * required course_code is read.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourseMaterial extends AbstractResource {

	public final String course_code;

	public SchoolCourseMaterial(final JSONObject obj) throws JSONException {
		super(obj);
		this.course_code = obj.getString("course_code");
	}
}
