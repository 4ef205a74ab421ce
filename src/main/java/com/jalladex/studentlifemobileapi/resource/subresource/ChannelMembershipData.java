/*
 * Parses channel membership details from JSON: a role type, a pending membership request id and
 * type, whether joining needs approval, and nested permission data. Every key is read with a
 * strict getter, so a missing one throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelMembershipData extends AbstractResource.AbstractSubResource {
	/** @see ChannelMembershipData#role_type */
	public static final int ROLE_TYPE_NONE = -1;
	/** @see ChannelMembershipData#role_type */
	public static final int ROLE_TYPE_MEMBER = 0;
	/** @see ChannelMembershipData#role_type */
	public static final int ROLE_TYPE_MODERATOR = 1;
	/** @see ChannelMembershipData#role_type */
	public static final int ROLE_TYPE_MANAGER = 2;

	public final int role_type;
	public final int pending_membership_request_id;
	public final int pending_membership_request_type;
	public final boolean can_join_without_approval;
	
	public final ChannelPermissionData permission_data;
	
	public ChannelMembershipData(JSONObject jObj) throws JSONException {
		super(jObj);
		// Expected to match one of the ROLE_TYPE constants, from -1 for none to 2 for manager,
		// though the value read here is not checked against them.
		this.role_type = jObj.getInt("role_type");
		this.pending_membership_request_id = jObj.getInt("pending_membership_request_id");
		this.pending_membership_request_type = jObj.getInt("pending_membership_request_type");
		this.can_join_without_approval = jObj.getBoolean("can_join_without_approval");
		this.permission_data = new ChannelPermissionData(jObj.getJSONObject("permission_data"));
	}
}
