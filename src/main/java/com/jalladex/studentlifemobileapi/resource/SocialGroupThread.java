/*
 * Holds one thread posted to a social group, built from a server JSON object. The String
 * constructor parses text and hands the result to the JSONObject constructor, which reads every
 * field once. The FeedPostThread accessors then give shared feed code the id, author name, time
 * and badge state. Identity and content fields are final, while the comment and vote counters stay
 * writable, so other code can change them on the existing object.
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

public final class SocialGroupThread extends AbstractResource implements FeedPostThread
{
    public final int         id;
    public final int         user_id;
    public final int         group_id;
    public final int         school_id;
    public final String      display_name;
    public final boolean     is_hidden;
    public final int         post_type;
    public final String      subject;
    public final String      message;
    public final String      message_html;
    @NonNull
    public final List<MetadataInformation> metadata;
    public final boolean     has_image;
    @NonNull
    public final List<WallImage>           image_list;
    public final int         added_time;
    /**
     * These four counters are non-final, unlike the rest, so callers may adjust them in place; the
     * constructor only seeds them from the JSON.
     */
    public       int         comment_count;
    public       int         likes;
    public       int         dislikes;
    public       int         user_like;
    public final String      avatar_thumb;
    @Nullable
    public final CCAdminData related_cc_admin_data;
    
    /**
     * Parses the text first, so malformed JSON throws JSONException before any field is read.
     */
    public SocialGroupThread(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    /**
     * Keys read with getInt or getString are required: org.json throws JSONException when one is
     * absent, so a payload missing any of them produces no object. is_hidden, has_image, the two
     * lists and related_cc_admin_data go through CommonUtils or ResourceFactory instead.
     */
    public SocialGroupThread(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        id           = jsonObj.getInt("id");
        user_id      = jsonObj.getInt("user_id");
        group_id     = jsonObj.getInt("group_id");
        school_id    = jsonObj.getInt("school_id");
        display_name = jsonObj.getString("display_name");
        // false is passed as the value to use for is_hidden.
        is_hidden    = CommonUtils.getBooleanOrDefault(jsonObj, "is_hidden", false);
        post_type    = jsonObj.getInt("post_type");
        subject      = jsonObj.getString("subject");
        message      = jsonObj.getString("message");
        message_html = jsonObj.getString("message_html");
        metadata     = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
        has_image    = CommonUtils.getBoolean(jsonObj, "has_image");
        image_list   = ResourceFactory.createResourcesListFromJSON(WallImage.class, jsonObj, "image_list");
        added_time   = jsonObj.getInt("added_time");
        comment_count= jsonObj.getInt("comment_count");
        likes        = jsonObj.getInt("likes");
        dislikes     = jsonObj.getInt("dislikes");
        user_like    = jsonObj.getInt("user_like");
        avatar_thumb = jsonObj.getString("avatar_thumb");
        
        // The field is @Nullable, so hasAuthorCCUserBadge checks it before reading show_badge.
        related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, jsonObj, "related_cc_admin_data");
    }
    
    @Override
    public long getAddedTimeEpochSeconds()
    {
        // added_time is an int widened to long to fit the interface, e.g. 1700000000 becomes
        // 1700000000L.
        return added_time;
    }
    
    @Override
    public String getAuthorDisplayName()
    {
        return display_name;
    }
    
    @Override
    public int getId()
    {
        return id;
    }
    
    @Override
    public boolean hasAuthorCCUserBadge()
    {
        // True only when admin data is present and its show_badge flag is set; a thread without
        // related_cc_admin_data reports no badge instead of throwing.
        return related_cc_admin_data != null && related_cc_admin_data.show_badge;
    }
}
