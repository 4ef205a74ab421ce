/*
 * Models one comment in a group thread, parsed from JSON or built locally from author, thread and
 * text. It implements WallComment by exposing id, author, raw and HTML text, time, reply count and
 * badge state. Counts and likes stay mutable so they can be changed after parsing.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroupComment extends AbstractResource implements WallComment {
	/**
	 * Defaults to false when the key is absent.
	 */
	public final boolean is_hidden;

	public final int id;
	public final int user_id;
	public final int group_thread_id;
	public final String display_name;
	public final String comment;
	public final String comment_html;
	@NonNull
	public final List<MetadataInformation> metadata;
	public final boolean has_image;
	@NonNull
	public final List<WallImage> image_list;
	public final long added_time;

	/**
	 * Non-final counters, so they can be updated in place after parsing.
	 */
	public int sub_comment_count;
	public int likes;
	public int user_like;

	public final String avatar_thumb;

	@Nullable
	public final CCAdminData related_cc_admin_data;
	
	public SocialGroupComment(final String json) throws JSONException {
		this(new JSONObject(json));
	}
	
	public SocialGroupComment(final JSONObject json) throws JSONException {
		super(json);

		this.id = json.getInt("id");
		this.user_id = json.getInt("user_id");
		this.group_thread_id = json.getInt("group_thread_id");
		this.display_name = json.getString("display_name");
		this.is_hidden = CommonUtils.getBooleanOrDefault(json, "is_hidden", false);
		this.comment = json.getString("comment");
		this.comment_html = json.getString("comment_html");
		this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
		this.has_image = CommonUtils.getBoolean(json,"has_image");
		this.image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list");
		// Read with getInt and widened to long. Like the local constructor, it is treated as epoch
		// seconds by getAddedTimeEpochSeconds.
		this.added_time = json.getInt("added_time");

		this.sub_comment_count = json.getInt("sub_comment_count");
		this.likes = json.getInt("likes");
		this.user_like = json.getInt("user_like");
		
		this.avatar_thumb = json.getString("avatar_thumb");

		this.related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
	}

	/**
	 * The local comment has id 0, empty HTML, empty lists, no admin data and zeroed counters.
	 */
	public SocialGroupComment(final int userId, final int groupThreadId, final @NonNull String displayName, final @NonNull String comment) {
		this.id = 0;
		this.user_id = userId;
		this.group_thread_id = groupThreadId;
		this.display_name = displayName;
		this.is_hidden = false;
		this.comment = comment;
		this.comment_html = "";
		this.metadata = new ArrayList<>();
		this.has_image = false;
		this.image_list = new ArrayList<>();
		// Converts milliseconds to whole seconds by integer division. For example, 12,345 ms
		// becomes 12 s, dropping the remainder.
		this.added_time = System.currentTimeMillis() / 1000l;

		this.sub_comment_count = 0;
		this.likes = 0;
		this.user_like = 0;

		this.avatar_thumb = "";

		this.related_cc_admin_data = null;
	}

	@Override
	public int getId() {
		return id;
	}
	@Override
	public String getAuthorDisplayName() {
		return display_name;
	}
	@Override
	public String getCommentHtmlText() {
		return comment_html;
	}
	@Override
	public String getCommentRawText() {
		return comment;
	}
	@Override
	public long getAddedTimeEpochSeconds() {
		return added_time;
	}
	@Override
	public int getSubCommentsCount() {
		return sub_comment_count;
	}
	@Override
	public boolean hasAuthorCCUserBadge() {
		// Same rule as SimpleUser: a badge shows only when admin data exists and its show_badge
		// flag is set.
		return (related_cc_admin_data!=null) && related_cc_admin_data.show_badge;
	}
}
