package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendRequest extends AbstractResource {
	
	public final int id;
	public final int user_id;
	public final long time_sent;
	/**
	 * Null when the payload has no other_user key.
	 */
	public final User other_user;
	
	/**
	 * Constructor used to parse a {@link FriendRequest} from a raw JSON String.
	 * 
	 * @param jsonString the raw JSON String.
	 */
	public FriendRequest(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	/**
	 * Constructor used to parse a {@link FriendRequest} from a {@link JSONObject}.
	 * 
	 * @param fullJson the {@link JSONObject} from which to create the {@link FriendRequest}
	 * @throws JSONException if the JSON parsing couldn't be done
	 */
	public FriendRequest(JSONObject fullJson) throws JSONException {
		super(fullJson);
		
		this.id = fullJson.getInt("id");
		this.user_id = fullJson.getInt("user_id");
		this.time_sent = fullJson.getLong("time_sent");
	
		User otherUser = null;
		// has() is also true for an explicit JSON null. In that case getJSONObject throws instead
		// of leaving other_user null.
		if (fullJson.has("other_user")) {
			otherUser = new User(fullJson.getJSONObject("other_user"));
		}
		this.other_user = otherUser;
	}

}
