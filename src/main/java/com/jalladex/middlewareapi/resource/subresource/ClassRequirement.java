/*
 * Wraps the requirementDescr string of each entry in a response's classRequirement array, through
 * the inherited parse(JSONArray, Class) overload. A null response gives null.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRequirement  extends AbstractMWSubResource {
	 
	 public final String requirementDescr;
	

	// construct once from an empty object to validate parsing
	static{
		// The throwaway instance built at class load prints and swallows any Exception.
		try{ 
			ClassRequirement t =new ClassRequirement( new JSONObject());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public ClassRequirement(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		// An absent key leaves requirementDescr null.
		this.requirementDescr = responseJSON.optString("requirementDescr", null);
	}

	@Nullable
	public static List<ClassRequirement> parse(@Nullable JSONObject obj) {
		if (obj == null) return null;
		JSONArray classRequirements = obj.optJSONArray("classRequirement");
		return parse(classRequirements, ClassRequirement.class);
	}
}
