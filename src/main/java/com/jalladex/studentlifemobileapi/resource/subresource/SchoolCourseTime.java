/*
 * Describes one meeting time of a course, built either from explicit values or from JSON. Times in
 * the day are seconds. The active range is in epoch seconds, with -1 meaning unset. The helper
 * methods turn that range into milliseconds and substitute the caller's default for each unset
 * end.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCourseTime extends AbstractResource.AbstractSubResource {

	/**
	 * Maps each section kind to a numeric code. section_type below holds the raw int, not this
	 * enum.
	 */
	public enum SectionType {
		LECTURE(1),
		LABORATORY(2),
		TUTORIAL(3);

		public final int sectionTypeCode;
		SectionType(int code) {
			this.sectionTypeCode = code;
		}
	}

	public final int id;
	/**
	 * calendar_id is the only non-final field, so it can be reassigned after construction.
	 */
	@Nullable public Integer calendar_id;
	public final int course_id;
	public final int added_user_id; // 0 when the time comes from the school
	public final long active_from;  // epoch seconds, -1 when unset
	public final long active_until; // epoch seconds, -1 when unset
	public final int start_time;    // seconds in the day
	public final int end_time;      // seconds in the day
	public final int day_of_week;   // -1 when none
	public final String location;
	public final double latitude;
	public final double longitude;
	@Nullable public final String instructor_name;
	@Nullable public final String course_time_code;
	@Nullable public final String section_name;
	public final int section_type;
	@Nullable public final String external_course_id;

	/**
	 * The explicit constructor leaves instructor_name, course_time_code, section_name and
	 * external_course_id null, and sets section_type to 0.
	 */
	public SchoolCourseTime(int id, @Nullable Integer calendar_id, int course_id, int added_user_id, long active_from, long active_until,
							int start_time, int end_time, int day_of_week, String location, double latitude, double longitude) {
		super();
		this.id = id;
		this.calendar_id = calendar_id;
		this.course_id = course_id;
		this.added_user_id = added_user_id;
		this.active_from = active_from;
		this.active_until = active_until;
		this.start_time = start_time;
		this.end_time = end_time;
		this.day_of_week = day_of_week;
		this.location = location;
		this.latitude = latitude;
		this.longitude = longitude;
		this.instructor_name = null;
		this.course_time_code = null;
		this.section_name = null;
		this.section_type = 0;
		this.external_course_id = null;
	}

	public SchoolCourseTime(JSONObject json) throws JSONException {
		super(json);
		id = json.getInt("id");
		calendar_id = CommonUtils.getIntOrNull(json, "calendar_id");
		// course_id and added_user_id fall back to 0, both active range ends and day_of_week to
		// -1, and location to an empty string. Only id, start_time and end_time are required, and
		// each throws JSONException when missing.
		course_id = CommonUtils.getIntOrDefault(json, "course_id", 0);
		added_user_id = CommonUtils.getIntOrDefault(json, "added_user_id", 0);
		active_from = CommonUtils.getLongOrDefault(json, "active_from", -1L);
		active_until = CommonUtils.getLongOrDefault(json, "active_until", -1L);
		start_time = json.getInt("start_time");
		end_time = json.getInt("end_time");
		day_of_week = CommonUtils.getIntOrDefault(json, "day_of_week", -1);
		location = CommonUtils.getStringOrDefault(json, "location", "");
		// latitude and longitude default to 0 when absent.
		latitude = CommonUtils.getDoubleOrDefault(json, "latitude", 0d);
		longitude = CommonUtils.getDoubleOrDefault(json, "longitude", 0d);
		instructor_name = CommonUtils.getStringOrNull(json, "instructor_name");
		course_time_code = CommonUtils.getStringOrNull(json, "course_time_code");
		section_name = CommonUtils.getStringOrNull(json, "section_name");
		section_type = CommonUtils.getIntOrDefault(json, "section_type", 0);
		external_course_id = CommonUtils.getStringOrNull(json, "external_course_id");
	}

	/** the start of the active range, or the given calendar default when unset */
	public long getActiveFromEpochTimeMillis(long calendarDefaultMillis) {
		// For example, active_from = 1000 gives 1,000,000 ms. active_from = -1 returns
		// calendarDefaultMillis unchanged, so the default must already be in milliseconds.
		return active_from == -1 ? calendarDefaultMillis : active_from * 1000L;
	}

	/** the end of the active range, or the given calendar default when unset */
	public long getActiveUntilEpochTimeMillis(long calendarDefaultMillis) {
		return active_until == -1 ? calendarDefaultMillis : active_until * 1000L;
	}

	/** true when the time has no active range of its own */
	public boolean isOnGoing() {
		// Both ends must be unset. A time with only one end set is not on-going.
		return active_from == -1 && active_until == -1;
	}
}
