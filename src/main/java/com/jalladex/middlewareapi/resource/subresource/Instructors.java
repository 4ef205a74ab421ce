/*
 * Holds the Id, Name and UserName strings of each entry in a response's Instructors array. These
 * keys are capitalised, unlike those of the other sub-resources, and must match that case exactly.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Instructors extends AbstractMWSubResource {
	 
	 public final String Id, Name,UserName;

	// construct once from an empty object to validate parsing
	static{
		// Constructed once at class load and discarded; any Exception is printed, not thrown.
		try{ 
			Instructors t =new Instructors( new JSONObject());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Instructors(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		this.Id = responseJSON.optString("Id", null);
		this.Name = responseJSON.optString("Name", null);
		this.UserName = responseJSON.optString("UserName", null);
	}

	@Nullable
	public static List<Instructors> parse(@Nullable JSONObject obj) {
		if (obj == null) return null;
		JSONArray instructors = obj.optJSONArray("Instructors");
		return parse(instructors, Instructors.class);
	}
}
