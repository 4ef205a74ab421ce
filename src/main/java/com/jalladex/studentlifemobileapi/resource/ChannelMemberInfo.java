/*
 * Holds the name, image URL and optional admin data of a channel member or creator, all read from
 * one JSON object.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelMemberInfo extends AbstractResource {
    
    @NonNull public final String         name;
    @NonNull public final String         image_url;
    @NonNull public final String         image_thumb_url;
    @Nullable public final CCAdminData    related_cc_admin_data;
    
    public ChannelMemberInfo(final JSONObject json) throws JSONException {
        super(json);
        
        name             = json.getString("name");
        image_url        = json.getString("image_url");
        // No thumbnail key is read; the thumbnail field is the same string as image_url, so both
        // point at the full image.
        image_thumb_url  = image_url;
        // May be null, per the field's annotation, so readers check it before using show_badge.
        related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
    }
    
}
