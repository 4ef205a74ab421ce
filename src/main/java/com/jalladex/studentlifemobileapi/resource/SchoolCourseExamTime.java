/*
 * Parses one exam slot of a course from JSON, including course, instructor, section, place,
 * coordinates and start/end values. Every field is required, and a missing key throws
 * JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchoolCourseExamTime extends AbstractResource {

	public final int id;
	public final int school_course_id;
	public final String course_name;
	public final String course_code;
	public final String instructor_name;
	public final String section_name;
	public final String location;
	/**
	 * The coordinates are boxed Double, but getDouble throws on a missing key, so this constructor
	 * never leaves them null.
	 */
	public final Double latitude;
	public final Double longitude;
	/**
	 * start_time and end_time are read as int, unlike the long times in the announcement and
	 * comment resources.
	 */
	public final int start_time;
	public final int end_time;
	public final String name_start;
	public final String name_end;

	public SchoolCourseExamTime(final JSONObject obj) throws JSONException {
		super(obj);
		
		this.id = obj.getInt("id");
		this.school_course_id = obj.getInt("school_course_id");
		this.course_name = obj.getString("course_name");
		this.course_code = obj.getString("course_code");
		this.instructor_name = obj.getString("instructor_name");
		this.section_name = obj.getString("section_name");
		this.location = obj.getString("location");
		this.latitude = obj.getDouble("latitude");
		this.longitude = obj.getDouble("longitude");
		this.start_time = obj.getInt("start_time");
		this.end_time = obj.getInt("end_time");
		this.name_start = obj.getString("name_start");
		this.name_end = obj.getString("name_end");
	}
}
