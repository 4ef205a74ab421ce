/*
 * Parses one day's schedule for a point of interest: a day number and its list of schedule items,
 * built through ResourceFactory.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusPOISchedule extends AbstractResource.AbstractSubResource{

	public final int day;
	@NonNull public final List<CampusPOIScheduleItem> items;

	public CampusPOISchedule(JSONObject json) throws JSONException {
		this.day = json.getInt("day");
		// A missing items key gives an empty list rather than failing, which keeps items non-null.
		if(json.has("items")){
			this.items = ResourceFactory.createResourcesListFromJSON(CampusPOIScheduleItem.class, json.getJSONArray("items"));
		}else{
			this.items = new ArrayList<>();
		}
	}

}
