/*
 * Builds a PUT for a User from a path id plus thirty-eight body fields covering profile, school,
 * notification, password, location, social and terms-of-service data. Callers construct the set,
 * then assign values to the public params they want to change. The parent later asks for the edit
 * list and the path list through the two overrides.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class UserPutRequestParamSet extends AbstractPutRequestParamSet<User> {

	/**
	 * Path param for the target user; it is public, so a caller can still set it after the short
	 * constructor has left it empty.
	 */
	public final HTTPRequestPathIntegerParam id;
	/**
	 * The only array-valued body field; its elements come entirely from the caller.
	 */
	public final HTTPRequestEditArrayParam fb_uids;
	public final HTTPRequestEditStringParam firstname;
	public final HTTPRequestEditStringParam lastname;
	public final HTTPRequestEditStringParam secondary_email;
	/**
	 * Yes/no style fields such as this one, is_freshman and nearby_online use integer params,
	 * while the notify flags below use boolean params, so callers must pass the type each field
	 * declares.
	 */
	public final HTTPRequestEditIntegerParam is_remove_secondary_email;
	public final HTTPRequestEditIntegerParam school_id;
	public final HTTPRequestEditIntegerParam school_persona_id;
	public final HTTPRequestEditStringParam avatar_url;
	public final HTTPRequestEditStringParam avatar_thumb_url;
	public final HTTPRequestEditStringParam cover_photo_url;
	public final HTTPRequestEditStringParam looking_for;
	public final HTTPRequestEditIntegerParam relationship_status;
	public final HTTPRequestEditStringParam birthdate;
	public final HTTPRequestEditStringParam academic_status;
	public final HTTPRequestEditIntegerParam year_of_graduation;
	public final HTTPRequestEditIntegerParam is_freshman;
	public final HTTPRequestEditStringParam programs_of_study;
	/**
	 * Five notification switches, each a separate boolean param that can be set on its own.
	 */
	public final HTTPRequestEditBooleanParam global_notify;
	public final HTTPRequestEditBooleanParam campus_wall_notify;
	public final HTTPRequestEditBooleanParam group_wall_notify;
	public final HTTPRequestEditBooleanParam announcement_notify;
	public final HTTPRequestEditBooleanParam chat_notify;
	public final HTTPRequestEditIntegerParam user_cal_share;
	/**
	 * The new and current passwords are two separate string params; nothing in this class sets or
	 * checks them together.
	 */
	public final HTTPRequestEditStringParam new_password;
	public final HTTPRequestEditStringParam current_password;
	/**
	 * Long params hold the external user ids and the terms epoch, so these accept values beyond
	 * int range.
	 */
	public final HTTPRequestEditLongParam facebook_uid;
	/**
	 * Coordinates are double params; latitude and longitude are independent fields, and nothing
	 * here pairs them.
	 */
	public final HTTPRequestEditDoubleParam latitude;
	public final HTTPRequestEditDoubleParam longitude;
	public final HTTPRequestEditIntegerParam nearby_online;
	/**
	 * block and unfriend are integer params in the same body as the profile fields, so one PUT can
	 * carry them along with any other user edits.
	 */
	public final HTTPRequestEditIntegerParam block;
	public final HTTPRequestEditIntegerParam unfriend;
	public final HTTPRequestEditStringParam twitter_handler;
	public final HTTPRequestEditStringParam instagram_handler;
	public final HTTPRequestEditLongParam instagram_uid;
	public final HTTPRequestEditIntegerParam is_membership_visible;
	public final HTTPRequestEditIntegerParam receive_app_social_emails;
	/**
	 * Terms acceptance is a boolean; in the list it is directly followed by the long
	 * tos_last_edit_epoch.
	 */
	public final HTTPRequestEditBooleanParam has_accepted_latest_tos;
	public final HTTPRequestEditLongParam tos_last_edit_epoch;
	
	/**
	 * Delegates with a null id, so the path param is created but given no value here.
	 */
	public UserPutRequestParamSet(boolean isIntegrationDevEnv) {
		this(isIntegrationDevEnv, null);
	}
	
	public UserPutRequestParamSet(boolean isIntegrationDevEnv, Integer userId) {
		super();
		
		id = new HTTPRequestPathIntegerParam();
		// Only a non-null id is set; with null, the path param keeps whatever state its own
		// constructor gave it.
		if (userId != null) {
			id.setValue(userId);
		}
		
		// The flag is handed to the parent before any body params exist; none of the params built
		// below read it here.
		setIntegrationDevEnv(isIntegrationDevEnv);
		
		fb_uids = new HTTPRequestEditArrayParam("fb_uids");
		firstname = new HTTPRequestEditStringParam("firstname");
		lastname = new HTTPRequestEditStringParam("lastname");
		secondary_email = new HTTPRequestEditStringParam("secondary_email");
		is_remove_secondary_email = new HTTPRequestEditIntegerParam("is_remove_secondary_email");
		school_id = new HTTPRequestEditIntegerParam("school_id");
		school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
		avatar_url = new HTTPRequestEditStringParam("avatar_url");
		avatar_thumb_url = new HTTPRequestEditStringParam("avatar_thumb_url");
		cover_photo_url = new HTTPRequestEditStringParam("cover_photo_url");
		looking_for = new HTTPRequestEditStringParam("looking_for");
		relationship_status = new HTTPRequestEditIntegerParam("relationship_status");
		birthdate = new HTTPRequestEditStringParam("birthdate");
		academic_status = new HTTPRequestEditStringParam("academic_status");
		year_of_graduation = new HTTPRequestEditIntegerParam("year_of_graduation");
		is_freshman = new HTTPRequestEditIntegerParam("is_freshman");
		programs_of_study = new HTTPRequestEditStringParam("programs_of_study");
		global_notify = new HTTPRequestEditBooleanParam("global_notify");
		campus_wall_notify = new HTTPRequestEditBooleanParam("campus_wall_notify");
		group_wall_notify = new HTTPRequestEditBooleanParam("group_wall_notify");
		announcement_notify = new HTTPRequestEditBooleanParam("announcement_notify");
		chat_notify = new HTTPRequestEditBooleanParam("chat_notify");
		user_cal_share = new HTTPRequestEditIntegerParam("user_cal_share");
		new_password = new HTTPRequestEditStringParam("new_password");
		current_password = new HTTPRequestEditStringParam("current_password");
		facebook_uid = new HTTPRequestEditLongParam("facebook_uid");
		latitude = new HTTPRequestEditDoubleParam("latitude");
		longitude = new HTTPRequestEditDoubleParam("longitude");
		nearby_online = new HTTPRequestEditIntegerParam("nearby_online");
		block = new HTTPRequestEditIntegerParam("block");
		unfriend = new HTTPRequestEditIntegerParam("unfriend");
		twitter_handler = new HTTPRequestEditStringParam("twitter_handler");
		instagram_handler = new HTTPRequestEditStringParam("instagram_handler");
		instagram_uid = new HTTPRequestEditLongParam("instagram_uid");
		is_membership_visible = new HTTPRequestEditIntegerParam("is_membership_visible");
		receive_app_social_emails = new HTTPRequestEditIntegerParam("receive_app_social_emails");
		has_accepted_latest_tos = new HTTPRequestEditBooleanParam("has_accepted_latest_tos");
		tos_last_edit_epoch = new HTTPRequestEditLongParam("tos_last_edit_epoch");
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// All thirty-eight body params are listed in field declaration order, and each is added
		// whether or not a value was set.
		list.add(fb_uids);
		list.add(firstname);
		list.add(lastname);
		list.add(secondary_email);
		list.add(is_remove_secondary_email);
		list.add(school_id);
		list.add(school_persona_id);
		list.add(avatar_url);
		list.add(avatar_thumb_url);
		list.add(cover_photo_url);
		list.add(looking_for);
		list.add(relationship_status);
		list.add(birthdate);
		list.add(academic_status);
		list.add(year_of_graduation);
		list.add(is_freshman);
		list.add(programs_of_study);
		list.add(global_notify);
		list.add(campus_wall_notify);
		list.add(group_wall_notify);
		list.add(announcement_notify);
		list.add(chat_notify);
		list.add(user_cal_share);
		list.add(new_password);
		list.add(current_password);
		list.add(facebook_uid);
		list.add(latitude);
		list.add(longitude);
		list.add(nearby_online);
		list.add(block);
		list.add(unfriend);
		list.add(twitter_handler);
		list.add(instagram_handler);
		list.add(instagram_uid);
		list.add(is_membership_visible);
		list.add(receive_app_social_emails);
		list.add(has_accepted_latest_tos);
		list.add(tos_last_edit_epoch);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// Only the id forms the path; unlike the notification-setting set, this override does not
		// call the parent's version first.
		list.add(id);
	}


}
