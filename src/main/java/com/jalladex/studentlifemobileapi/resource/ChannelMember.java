/*
 * Wraps one channel member: its id and raw type code from the JSON plus a nested
 * ChannelMemberInfo. The CommunityMemberInterface getters are answered by reading from that nested
 * info.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelMember extends AbstractResource
                                    implements CommunityMemberInterface {
    
    public final int member_id;
    public final int member_type;  // see CommunityMemberType codes
    @NonNull public final ChannelMemberInfo member_info;
    
    public ChannelMember(final JSONObject json) throws JSONException {
        super(json);
        
        member_id   = json.getInt("member_id");
        member_type = json.getInt("member_type");
        // member_info is required; a missing or non-object member_info key makes getJSONObject
        // throw JSONException.
        member_info = new ChannelMemberInfo(json.getJSONObject("member_info"));
        
    }

    @Override
    public String getAvatarThumbUrl() {
        return member_info.image_thumb_url;
    }
    
    @Override
    public int getId() {
        return member_id;
    }

    /**
     * Converts the stored code on each call; a code with no matching enum constant comes back as
     * UNKNOWN, never null.
     */
    @NonNull
    @Override
    public CommunityMemberType getMemberType() {
        return CommunityMemberType.getForMemberTypeCode(member_type);
    }

    @Override
    public String getUserName() {
        return member_info.name;
    }
    
    /**
     * False when the nested info carries no admin data.
     */
    @Override
    public boolean hasCCUserBadge() {
        return member_info.related_cc_admin_data != null && member_info.related_cc_admin_data.show_badge;
    }
    
}
