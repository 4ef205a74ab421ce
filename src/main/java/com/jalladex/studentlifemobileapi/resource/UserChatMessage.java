/*
 * Holds one chat message, built either from server JSON or from values supplied by the caller.
 * message_ref_id is the only field that stays mutable after construction.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserChatMessage extends AbstractResource
{
	public final int id;
	@Nullable public String message_ref_id;
	public final int from_user_id;
	public final String message;
	public final long time;
	public final String image_url;
	public final boolean is_read;
	

	/**
	 * AbstractResource is set up through its no-argument constructor here, because no JSON is
	 * passed up.
	 */
	public UserChatMessage(final int id,
						   @Nullable final String message_ref_id,
			               final int from_user_id,
			               final int to_user_id, // not stored
			               final String message,
			               final long time,
			               final boolean mark_as_read, // not stored
			               final String image_url,
			               final boolean is_read)
	{
		this.id = id;
		this.message_ref_id = message_ref_id;
		this.from_user_id = from_user_id;
		this.message = message;
		this.time = time;
		this.image_url = image_url;
		this.is_read = is_read;
	}
	
    public UserChatMessage(JSONObject sourceJson) throws JSONException
    {
        super(sourceJson);
        this.id = sourceJson.getInt("id");
        // Every key except is_read is read with a throwing org.json getter, message_ref_id
        // included, so a message missing any of them fails with JSONException instead of receiving
        // a default.
        this.message_ref_id = sourceJson.getString("message_ref_id");
        this.from_user_id = sourceJson.getInt("from_user_id");
        this.message = sourceJson.getString("message");
        this.time = sourceJson.getLong("time");
        this.image_url = sourceJson.getString("image_url");
        this.is_read = CommonUtils.getBoolean(sourceJson, "is_read");
    }
}
