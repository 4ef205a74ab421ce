/*
 * Holds a channel's permission flags read from a JSON object, one boolean for each action a user
 * may take on posts or member lists. The constructor passes the JSON to the base sub-resource and
 * then reads every flag, and the object cannot change afterwards.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelPermissionData extends AbstractResource.AbstractSubResource {

    public final boolean can_create_top_level_post;
    public final boolean can_create_sub_level_post;
    public final boolean can_react_on_post;
    public final boolean can_report_post;
    public final boolean can_edit_self_post;
    /**
     * The edit and delete flags each come in three scopes: the user's own post, posts by user
     * members, and posts by non-user members.
     */
    public final boolean can_edit_user_member_post;
    public final boolean can_edit_non_user_member_post;
    public final boolean can_delete_self_post;
    public final boolean can_delete_user_member_post;
    public final boolean can_delete_non_user_member_post;
    public final boolean can_list_user_member;
    public final boolean can_list_non_user_member;

    public ChannelPermissionData(final JSONObject json) throws JSONException
    {
        super(json);

        // Each flag is read with getBoolean, so every key is required. A missing key, or a value
        // org.json cannot turn into a boolean, throws JSONException and no object is built. No
        // permission is defaulted to false here.
        can_create_top_level_post = json.getBoolean("can_create_top_level_post");
        can_create_sub_level_post = json.getBoolean("can_create_sub_level_post");
        can_react_on_post = json.getBoolean("can_react_on_post");
        can_report_post = json.getBoolean("can_report_post");
        can_edit_self_post = json.getBoolean("can_edit_self_post");
        can_edit_user_member_post = json.getBoolean("can_edit_user_member_post");
        can_edit_non_user_member_post = json.getBoolean("can_edit_non_user_member_post");
        can_delete_self_post = json.getBoolean("can_delete_self_post");
        can_delete_user_member_post = json.getBoolean("can_delete_user_member_post");
        can_delete_non_user_member_post = json.getBoolean("can_delete_non_user_member_post");
        can_list_user_member = json.getBoolean("can_list_user_member");
        can_list_non_user_member = json.getBoolean("can_list_non_user_member");

    }
}
