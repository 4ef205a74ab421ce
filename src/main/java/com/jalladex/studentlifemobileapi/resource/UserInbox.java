/*
 * Summarises one chat conversation for an inbox list from server JSON: the other participant, the
 * last message, whether it was an image, and the unread count. The other participant's full User
 * record is built by ResourceFactory from the nested "other_user" object. The plain other_user_id
 * is kept alongside it.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInbox extends AbstractResource
{
	public final int id;
	public final int other_user_id;
	public final long last_message_time;
	public final String last_message;
	public final boolean last_message_is_image;
	public final int num_unread;
	
	public final User other_user;


	
    public UserInbox(JSONObject sourceJson) throws JSONException
    {
        super(sourceJson);
        this.id = sourceJson.getInt("id");
        this.other_user_id = sourceJson.getInt("other_user_id");
        this.last_message_time = sourceJson.getInt("last_message_time");
        this.last_message = sourceJson.getString("last_message");
        this.last_message_is_image =  CommonUtils.getBoolean(sourceJson, "last_message_is_image");;
        this.num_unread = sourceJson.getInt("num_unread");
        this.other_user = ResourceFactory.createResourceFromJSON(User.class, sourceJson, "other_user");
        
    }


}
