/*
 * Parses one named schedule entry with integer start and end times from JSON; a missing key throws
 * JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusPOIScheduleItem extends AbstractResource.AbstractSubResource {

	public final String name;
	public final int start_time;
	public final int end_time;

	public CampusPOIScheduleItem(JSONObject json) throws JSONException {
		this.name = json.getString("name");
		this.start_time = json.getInt("start_time");
		this.end_time = json.getInt("end_time");
	}

	/**
	 * True when the start is later than the end, e.g. start_time 20 and end_time 2 give true;
	 * equal times give false.
	 */
	public boolean isOvernight(){
		return start_time > end_time;
	}
}
