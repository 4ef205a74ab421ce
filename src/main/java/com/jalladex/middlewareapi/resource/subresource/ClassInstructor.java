/*
 * Turns each entry of a response's classInstructor array into a record of name and id strings,
 * through the inherited parse(JSONArray, Class) overload.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassInstructor  extends AbstractMWSubResource {
	 
	 public final String firstName, lastName,instructorId,  instructorName;


	// construct once from an empty object to validate parsing
	static{
		// Built once at class load and discarded; any Exception is printed, not propagated.
		try{
			ClassInstructor t =new ClassInstructor( new JSONObject());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Absent keys leave fields null, and firstName and lastName are read separately from
	 * instructorName.
	 */
	public ClassInstructor(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		this.firstName = responseJSON.optString("firstName", null);
		this.lastName = responseJSON.optString("lastName", null);

		this.instructorId = responseJSON.optString("instructorId", null);
		this.instructorName = responseJSON.optString("instructorName", null);
	}

	@Nullable
	public static List<ClassInstructor> parse(@Nullable JSONObject obj) {
		if (obj == null) return null;
		JSONArray classInstructorArray = obj.optJSONArray("classInstructor");
		return parse(classInstructorArray, ClassInstructor.class);
	}
}
