/*
 * Base for channel posts parsed from a JSON object: each key read in the constructor is required,
 * and a missing or mistyped one throws JSONException. Likes are not a separate field but the
 * reaction entry whose reaction_data equals the like string. getLikesCount, hasCurrentUserLiked
 * and both like setters find that entry through getLikeReaction and read or change it in place.
 * The setters add an entry to reactions when none exists. Creation time, author name and badge
 * flag are exposed for the WallPost interface.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractChannelPost extends AbstractResource implements WallPost{

	public static final int POST_CHAR_COUNT_LIMIT = 750;

	public final int id;
	public final int channel_id;
	public final int parent_post_id;
	public final int member_id;
	public final int member_type;
	@NonNull public final ChannelMemberInfo member_info;
	public final String message;
	public final boolean has_full_text;
	public final int post_type;
	@NonNull public final List<WallImage> image_list;
	@NonNull public final List<ChannelPostReaction> reactions;
	public final int num_reports;
	public final boolean is_approved;
	public final boolean user_reported;
	public final int num_direct_child_posts;
	@NonNull public final List<MetadataInformation> metadata;
	public final int date_created;

	public AbstractChannelPost(JSONObject json) throws JSONException {
		super(json);
		id = json.getInt("id");
		channel_id = json.getInt("channel_id");
		parent_post_id = json.getInt("parent_post_id");
		member_id = json.getInt("member_id");
		member_type = json.getInt("member_type");
		// member_info must be present as a JSON object; otherwise construction fails with
		// JSONException.
		member_info = new ChannelMemberInfo(json.getJSONObject("member_info"));
		message = json.getString("message");
		has_full_text = json.getBoolean("has_full_text");
		post_type = json.getInt("post_type");
		// The three lists are built by ResourceFactory from the arrays under the named keys.
		image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list");
		reactions = ResourceFactory.createResourcesListFromJSON(ChannelPostReaction.class, json, "reactions");
		num_reports = json.getInt("num_reports");
		is_approved = json.getBoolean("is_approved");
		user_reported = json.getBoolean("user_reported");
		num_direct_child_posts = json.getInt("num_direct_child_posts");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
		date_created = json.getInt("date_created");
	}
	
	/**
	 * Linear scan that returns the first matching reaction, so any later duplicate entry is
	 * ignored; returns null when the post has no like reaction.
	 */
	@Nullable
	private ChannelPostReaction getLikeReaction(){
		for(ChannelPostReaction reaction : reactions){
			if("\uD83D\uDC4D".equals(reaction.reaction_data)){ //Thumbs up emoji
				return reaction;
			}
		}
		return null;
	}

	/**
	 * Returns date_created, which is parsed as an int and widened to long here.
	 */
	@Override public long getAddedTimeEpochSeconds(){
		return date_created;
	}

	@Override public String getAuthorDisplayName(){
		return member_info.name;
	}

	/**
	 * Serialization reflects over the fields declared on AbstractChannelPost itself, so fields
	 * that subclasses declare are not written by toJSONObject.
	 */
	@Override @NonNull protected Class<? extends AbstractResource> getClassForJSONSerialization() {
		return AbstractChannelPost.class;
	}

	@Override public int getId(){
		return id;
	}

	public int getLikesCount(){
		ChannelPostReaction reaction = getLikeReaction();
		return reaction == null ? 0 : reaction.num_reacted;
	}

	/**
	 * False when the member has no related admin data, as well as when that data has show_badge
	 * off.
	 */
	@Override public boolean hasAuthorCCUserBadge(){
		return member_info.related_cc_admin_data != null && member_info.related_cc_admin_data.show_badge;
	}

	public boolean hasCurrentUserFlagged(){
		return user_reported;
	}
	
	public boolean hasCurrentUserLiked(){
		ChannelPostReaction reaction = getLikeReaction();
		return reaction != null && reaction.user_reacted;
	}

	public boolean isHiddenPost(){
		return false;
	}

	/**
	 * With no like reaction present, passing false adds nothing, and passing true adds an entry
	 * with count 0; call setLikesCount to give it a count. Both setters act on the same entry, so
	 * their order does not matter.
	 */
	public void setHasCurrentUserLiked(boolean hasCurrentUserLiked){
		ChannelPostReaction reaction = getLikeReaction();
		if(reaction == null){
			if(hasCurrentUserLiked){
				reactions.add(new ChannelPostReaction("\uD83D\uDC4D", 0, hasCurrentUserLiked));
			}
		}else{
			reaction.user_reacted = hasCurrentUserLiked;
		}
	}

	/**
	 * When no like reaction exists, one is added with user_reacted false. For example,
	 * setLikesCount(5) on a post without likes makes getLikesCount() return 5 and
	 * hasCurrentUserLiked() return false until setHasCurrentUserLiked(true) is called.
	 */
	public void setLikesCount(int num_likes){
		ChannelPostReaction reaction = getLikeReaction();
		if(reaction == null){
			reactions.add(new ChannelPostReaction("\uD83D\uDC4D", num_likes, false));
		}else{
			reaction.num_reacted = num_likes;
		}
	}

}
