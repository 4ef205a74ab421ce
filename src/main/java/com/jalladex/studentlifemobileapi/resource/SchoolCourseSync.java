/*
 * Reads a single required integer sync status. The JSON is not passed to the superclass
 * constructor here.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCourseSync extends AbstractResource {
	public final int course_sync_status;

	public SchoolCourseSync(final JSONObject obj) throws JSONException {
		course_sync_status = obj.getInt("course_sync_status");
	}
}
