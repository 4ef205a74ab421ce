/*
 * Reads a channel from a JSON object, including its nested membership data. That object is
 * required, so a missing membership_data throws JSONException and no channel is built. Description
 * and image go through CommonUtils.getStringOrNull, and member_approval_required falls back to
 * false.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelMembershipData;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends AbstractResource {

    public final int id;
    public final String name;
    public final String description;
    /** an image URL, or a 2-character text avatar */
    public final String image;
    public final boolean member_approval_required;

    public final ChannelMembershipData membership_data;

    public Channel(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        name = json.getString("name");
        description = CommonUtils.getStringOrNull(json, "description");
        image = CommonUtils.getStringOrNull(json, "image");
        member_approval_required = CommonUtils.getBooleanOrDefault(json, "member_approval_required", false);
        membership_data = new ChannelMembershipData(json.getJSONObject("membership_data"));
    }

}
