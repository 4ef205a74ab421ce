/*
 * Reads extra course details from JSON: a required school term id, plus an optional grading mode
 * text and an optional final grade.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCourseExtraInfo extends AbstractResource.AbstractSubResource {

	public final int school_term_id;
	@Nullable public final String grading_mode_str;
	@Nullable public final String final_grade;

	public SchoolCourseExtraInfo(JSONObject json) throws JSONException {
		super(json);
		// getInt throws JSONException when school_term_id is missing, which fails the whole parse.
		school_term_id = json.getInt("school_term_id");
		grading_mode_str = CommonUtils.getStringOrNull(json, "grading_mode_str");
		final_grade = CommonUtils.getStringOrNull(json, "final_grade");
	}
}
