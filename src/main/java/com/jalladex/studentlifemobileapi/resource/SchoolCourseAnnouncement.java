/*
 * Parses a course announcement from JSON, linked to its course through school_course_id. All six
 * fields are required; a missing or mistyped key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCourseAnnouncement extends AbstractResource {
	public final int id;
	public final int school_course_id;
	public final String subject;
	public final String message;
	public final String message_html;
	/**
	 * Read with getLong, so values beyond the int range are kept.
	 */
	public final long publish_time;

	public SchoolCourseAnnouncement(final JSONObject obj) throws JSONException {
			super(obj);
			this.id = obj.getInt("id");
			this.school_course_id = obj.getInt("school_course_id");
			this.subject = obj.getString("subject");
			this.message = obj.getString("message");
			this.message_html = obj.getString("message_html");
			this.publish_time = obj.getLong("publish_time");
		}
}
