/*
 * Describes one of the user's academic curricula, parsed from server JSON, with constants for the
 * curriculum_type values and the one-letter academic_status codes. All fields are final, and only
 * extra_info is optional.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.UserCurriculumExtraInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurriculum extends AbstractResource
{
	/**
	 * Possible values of curriculum_type.
	 */
	public final static int CURRICULUM_TYPE_PRIMARY = 1;
	public final static int CURRICULUM_TYPE_SECONDARY = 2;
	
	/**
	 * Possible values of academic_status, which are compared as strings.
	 */
	public final static String CURRICULUM_STATUS_UNDERGRADUATE = "U";
	public final static String CURRICULUM_STATUS_GRADUATE = "G";
	public final static String CURRICULUM_STATUS_POSTGRADUATE = "P";
	
	public final int calendar_id;
	public final String name;
	public final String program_id;
	public final String faculty_name;
	public final String program_name;
	public final String degree_name;
	public final String academic_status;
	public final int year_of_study;
	public final int curriculum_type;
	public final @Nullable UserCurriculumExtraInfo extra_info;

    /**
     * Every key other than extra_info is required, and a missing one throws JSONException. The
     * superclass is initialised through its no-argument constructor.
     */
    public UserCurriculum(JSONObject sourceJson) throws JSONException
    {
        this.calendar_id = sourceJson.getInt("calendar_id");
        this.name = sourceJson.getString("name");
        this.program_id = sourceJson.getString("program_id");
        this.faculty_name = sourceJson.getString("faculty_name");
        this.program_name = sourceJson.getString("program_name");
        this.degree_name = sourceJson.getString("degree_name");
        this.academic_status = sourceJson.getString("academic_status");
        this.year_of_study = sourceJson.getInt("year_of_study");
        this.curriculum_type = sourceJson.getInt("curriculum_type");
        
        // has() is also true when the key maps to JSON null, and then getJSONObject throws; only
        // an absent key leaves extra_info null.
        if (sourceJson.has("extra_info"))
        {
        	this.extra_info = new UserCurriculumExtraInfo(sourceJson.getJSONObject("extra_info"));
        }
        else
        {
        	this.extra_info = null;
        }
    }
}
