/*
 * Holds a session id string, read as required from a JSON object or from raw JSON text that is
 * parsed first.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session extends AbstractResource {

	public final String id;
	
	public Session(final String json) throws JSONException {
		this(new JSONObject(json));
	}
	
	public Session(final JSONObject json) throws JSONException {
		super(json);
		
		this.id = json.getString("id");
	}

}
