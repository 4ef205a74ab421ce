/*
 * Holds one course roster entry: first name, last name and whether the person is faculty.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseRosterItem extends AbstractResource {
    
    public final String  first_name;
    public final String  last_name;
    public final boolean is_faculty;
    
    public CourseRosterItem(final JSONObject json) throws JSONException {
        super(json);
        
        first_name = json.getString("first_name");
        last_name  = json.getString("last_name");
        // All three keys are required; getBoolean throws JSONException when is_faculty is missing
        // or cannot be read as a boolean.
        is_faculty = json.getBoolean("is_faculty");
        
    }
    
}
