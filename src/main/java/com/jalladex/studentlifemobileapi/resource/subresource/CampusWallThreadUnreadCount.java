/*
 * Holds the number of unread campus wall threads, parsed from a JSON object or from JSON text;
 * malformed text or a missing num_unread_threads key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusWallThreadUnreadCount extends AbstractResource.AbstractSubResource {
	public final int num_unread_threads;
	
	public CampusWallThreadUnreadCount(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	public CampusWallThreadUnreadCount(JSONObject jObj) throws JSONException
	{
		super (jObj);
		this.num_unread_threads = jObj.getInt("num_unread_threads");
	}
}
