/*
 * Models a minimal user that satisfies CommunityMemberInterface, built either from JSON or from
 * direct values. The interface getters return the stored fields. The badge check depends on the
 * optional admin data.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleUser extends AbstractResource implements CommunityMemberInterface {

	public final int id;
	public final String username;
	public final String avatar_thumb_url;

	@Nullable
	public final CCAdminData related_cc_admin_data;

	/**
	 * id, username and avatar are required. This constructor does not pass the JSON to the
	 * superclass.
	 */
	public SimpleUser(final JSONObject json) throws JSONException {
		this.id = json.getInt("id");
		this.username = json.getString("username");
		this.avatar_thumb_url = json.getString("avatar_thumb_url");

		// The admin data is read from the "related_cc_admin_data" key through ResourceFactory, and
		// the field is declared nullable.
		this.related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, json, "related_cc_admin_data");
	}

	public SimpleUser(final int id, final String username, final String avatar_thumb_url, final @Nullable CCAdminData related_cc_admin_data) {
		this.id = id;
		this.username = username;
		this.avatar_thumb_url = avatar_thumb_url;
		this.related_cc_admin_data = related_cc_admin_data;
	}

	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb_url;
	}

	@Override
	public int getId() {
		return id;
	}

	@NonNull
	@Override
	public CommunityMemberInterface.CommunityMemberType getMemberType() {
		// This class always reports the USER member type.
		return CommunityMemberInterface.CommunityMemberType.USER;
	}

	@Override
	public String getUserName() {
		return username;
	}

	@Override
	public boolean hasCCUserBadge() {
		// Returns false when no admin data is present. Otherwise the badge follows that data's
		// show_badge flag.
		return related_cc_admin_data!=null && related_cc_admin_data.show_badge;
	}
}
