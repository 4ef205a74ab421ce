/*
 * Usage event record, either built in code with the full constructor or restored from a serialized
 * JSON string. Client and school ids are nullable, and user_id is read with a default of 0. The
 * remaining fields are required when parsing.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppEvent extends AbstractResource {
	
	@Nullable
	public final Integer client_id;
	@Nullable
	public final Integer school_id;
	public final int user_id;
	public final long time;
	public final int current_context_id;
	public final int action_id;
	public final int next_context_id;
	public final int extra_int;

	/**
	 * Stores each value as given without validation; the nullable ids may be null.
	 */
	public AppEvent(@Nullable Integer client_id, @Nullable Integer school_id, int user_id, long time, int current_context_id, int action_id, int next_context_id, int extra_int){
		super();
		this.client_id = client_id;
		this.school_id = school_id;
		this.user_id = user_id;
		this.time = time;
		this.current_context_id = current_context_id;
		this.action_id = action_id;
		this.next_context_id = next_context_id;
		this.extra_int = extra_int;
	}
	
	/**
	 * Parses the string itself rather than calling AbstractResource(String), so only the implicit
	 * no-argument super constructor runs. A missing time, context, action or extra_int key throws
	 * JSONException. Null ids are left out by toJSONString and read back here as null.
	 */
	public AppEvent(String serializedString) throws JSONException {
		JSONObject json = new JSONObject(serializedString);
		client_id = CommonUtils.getIntOrNull(json, "client_id");
		school_id = CommonUtils.getIntOrNull(json, "school_id");
		user_id = CommonUtils.getIntOrDefault(json, "user_id", 0);
		time = json.getLong("time");
		current_context_id = json.getInt("current_context_id");
		action_id = json.getInt("action_id");
		next_context_id = json.getInt("next_context_id");
		extra_int = json.getInt("extra_int");
	}
}
