/*
 * Parses one campus wall thread from a JSON response into public fields. Nested metadata, images
 * and optional admin data are built through ResourceFactory, and a few fields are exposed through
 * the FeedPostThread getters. The string constructor parses the text and hands the resulting
 * object to the JSONObject constructor, so both paths fill the same fields in the same order.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusWallThread extends AbstractResource
                                    implements FeedPostThread {
    
    public final int                              id;
    public final int                              user_id;
    public final String                           display_name;
    public final boolean                          is_hidden;
    public final int                              post_type;
    public final String                           message;
    @NonNull
    public final List<MetadataInformation>        metadata;
    public final boolean                          has_image;
    @NonNull
    public final List<WallImage>                  image_list;
    public final int                              added_time;
    public final int                              comment_count;
    /**
     * Unlike the other fields, likes and user_like are not final, so code holding a thread can
     * change them after parsing.
     */
    public int                                    likes;
    public int                                    user_like;
    public final String                           avatar_thumb;
    @Nullable
    public final CCAdminData                      related_cc_admin_data;
    
    public CampusWallThread(final String api_result) throws JSONException {
        this(new JSONObject(api_result));
    }
    
    /**
     * Keys read with getInt or getString are required, and a missing one throws JSONException,
     * which aborts the whole thread. is_hidden instead uses the false fallback passed here.
     */
    public CampusWallThread(final JSONObject json) throws JSONException {
        super(json);
        
        id                      = json.getInt("id");
        user_id                 = json.getInt("user_id");
        display_name            = json.getString("display_name");
        is_hidden               = CommonUtils.getBooleanOrDefault(json, "is_hidden", false);
        post_type               = json.getInt("post_type");
        message                 = json.getString("message");
        metadata                = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
        has_image               = CommonUtils.getBoolean(json, "has_image");
        image_list              = ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list");
        added_time              = json.getInt("added_time");
        comment_count           = json.getInt("comment_count");
        likes                   = json.getInt("likes");
        user_like               = json.getInt("user_like");
        avatar_thumb            = json.getString("avatar_thumb");
        // Declared nullable, so every reader of this field has to check it, as
        // hasAuthorCCUserBadge does.
        related_cc_admin_data   = ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
        
    }
    
    /**
     * Widens the int added_time to long without changing its value.
     */
    @Override
    public long getAddedTimeEpochSeconds() {
        return added_time;
    }
    
    @Override
    public String getAuthorDisplayName() {
        return display_name;
    }
    
    @Override
    public int getId() {
        return id;
    }
    
    /**
     * True only when admin data is present and its show_badge flag is set; a thread without admin
     * data reports false rather than failing.
     */
    @Override
    public boolean hasAuthorCCUserBadge() {
        return related_cc_admin_data != null && related_cc_admin_data.show_badge;
    }
    
}
