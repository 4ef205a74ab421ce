/*
 * Parses a channel membership item: the channel's id, name, image and description, plus the
 * creator's details parsed as a nested ChannelMemberInfo.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelMembershipRequest extends AbstractResource {
    
    /**
     * Codes for the two kinds of membership item, an invitation (1) and a request (2).
     */
    public static final int MEMBERSHIP_REQUEST_TYPE_INVITATION   = 0x1;
    public static final int MEMBERSHIP_REQUEST_TYPE_REQUEST      = 0x2;
    
    public final int    id;
    public final int    channel_id;
    public final String channel_image;
    public final String channel_name;
    public final String channel_description;
    @NonNull public final ChannelMemberInfo creator_info;
    
    public ChannelMembershipRequest(final JSONObject json) throws JSONException {
        super(json);
        
        id                    = json.getInt("id");
        channel_id            = json.getInt("channel_id");
        channel_image         = json.getString("channel_image");
        channel_name          = json.getString("channel_name");
        channel_description   = json.getString("channel_description");
        // Required; throws JSONException when creator_info is absent or is not an object.
        creator_info          = new ChannelMemberInfo(json.getJSONObject("creator_info"));
        
    }
    
}
