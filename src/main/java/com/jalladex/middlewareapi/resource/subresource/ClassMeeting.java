/*
 * Describes one class meeting: facility, times, room, building, one string per weekday, location
 * and instruction method. Each entry of a response's classMeeting array becomes one meeting
 * through the inherited parse(JSONArray, Class) overload.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMeeting  extends AbstractMWSubResource {
	 
	 public final String facilityId ,facilityDescr,startTime,endTime,room,buildingCode,buildingName;
	 public final String monday,tuesday, wednesday,thursday,friday,saturday,sunday;
	 public final String locationId, locationName,instructionMethod;
	 

	// construct once from an empty object to validate parsing
	static{
		// Runs the constructor once on an empty object at class load and discards the result; any
		// Exception is printed, not rethrown.
		try{ 
			ClassMeeting t =new ClassMeeting( new JSONObject());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Every field is a string, the times and weekday values included, and an absent key gives
	 * null.
	 */
	public ClassMeeting(@NonNull JSONObject responseJSON){
		super(responseJSON);
		
		this.facilityId = responseJSON.optString("facilityId", null);
		this.facilityDescr = responseJSON.optString("facilityDescr", null);
		this.startTime = responseJSON.optString("startTime", null);
		this.endTime = responseJSON.optString("endTime", null);
		this.room = responseJSON.optString("room", null);
		this.buildingCode = responseJSON.optString("buildingCode", null);
		this.buildingName = responseJSON.optString("buildingName", null);
		this.monday = responseJSON.optString("monday", null);
		this.tuesday = responseJSON.optString("tuesday", null);
		this.wednesday = responseJSON.optString("wednesday", null);
		this.thursday = responseJSON.optString("thursday", null);
		this.friday = responseJSON.optString("friday", null);
		this.saturday = responseJSON.optString("saturday", null);
		this.sunday = responseJSON.optString("sunday", null);
		this.locationId = responseJSON.optString("locationId", null);
		this.locationName = responseJSON.optString("locationName", null);
		// Two spellings are accepted. instructionMethod wins when present, otherwise
		// instructionalMethod is used, otherwise null. Example: {"instructionalMethod":"X"} gives
		// "X", and when both keys are present the instructionMethod value is kept.
		this.instructionMethod = responseJSON.optString("instructionMethod",responseJSON.optString("instructionalMethod", null) );
		
	}

	@Nullable
	public static List<ClassMeeting> parse(@Nullable JSONObject obj) {
		if (obj == null) return null;
		JSONArray classMeetings = obj.optJSONArray("classMeeting");
		return parse(classMeetings, ClassMeeting.class);
	}
}
