package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A grade for one user event within a course. grade is kept as the raw string, so no numeric scale
 * is assumed.
 */
public class Grade extends AbstractResource {

	public final int course_id;
	public final int user_event_id;
	public final String grade;

	/**
	 * Constructor used to parse a {@link Grade} from a {@link JSONObject}.
	 * 
	 * @param fullJson the {@link JSONObject} from which to create the {@link Grade}
	 * @throws JSONException if the JSON parsing couldn't be done
	 */
	public Grade(JSONObject fullJson) throws JSONException {
		super(fullJson);
		
		course_id = fullJson.getInt("course_id");
		user_event_id = fullJson.getInt("user_event_id");
		grade = fullJson.getString("grade");
	}

}
