/*
 * Models a reply to a group comment, linked through comment_id. It is parsed from JSON or built
 * locally, and exposed through WallComment. Replies carry no admin data, no likes and no nested
 * replies.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialGroupSubComment extends AbstractResource implements WallComment {
	public final int id;
	public final int comment_id;
	public final String display_name;
	public final String comment;
	public final String comment_html;
	public final long added_time;

	/**
	 * All six keys are required. added_time is read with getLong, unlike the parent comment's
	 * getInt.
	 */
	public SocialGroupSubComment(final JSONObject json) throws JSONException {
		super(json);
		
		this.id = json.getInt("id");
		this.comment_id = json.getInt("comment_id");
		this.display_name = json.getString("display_name");
		this.comment = json.getString("comment");
		this.comment_html = json.getString("comment_html");
		this.added_time = json.getLong("added_time");
	}

	/**
	 * The local reply gets id 0, empty HTML and the current time in whole seconds.
	 */
	public SocialGroupSubComment(final int commentId, final @NonNull String displayName, final @NonNull String comment) {
		this.id = 0;
		this.comment_id = commentId;
		this.display_name = displayName;
		this.comment = comment;
		this.comment_html = "";
		this.added_time = System.currentTimeMillis() / 1000l;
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
		return -1;// sub comment has no sub-comment
	}

	@Override
	public boolean hasAuthorCCUserBadge() {
		// Always false, since no admin data is stored for replies.
		return false;
	}
}
