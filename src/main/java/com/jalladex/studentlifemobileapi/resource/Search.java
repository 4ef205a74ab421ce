/*
 * Parses one search hit from JSON and defines the object-type strings a hit can be classed by. It
 * also builds two combined lists of those types: one without users and one with every type. All
 * six hit fields are required, and a missing key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Search extends AbstractResource {

	public static final String OBJ_TYPE_USER = "user";
	public static final String OBJ_TYPE_CWT = "campus_thread";
	public static final String OBJ_TYPE_CWC = "campus_comment";
	public static final String OBJ_TYPE_CAMPUS_SERVICE = "campus_service";
	public static final String OBJ_TYPE_EVENT = "event";
	public static final String OBJ_TYPE_JOB = "job_listing";
	public static final String OBJ_TYPE_CAMPUS_LINK = "campus_link";
	public static final String OBJ_TYPE_CHANNEL_POST = "channel_top_level_post";
	public static final String OBJ_TYPE_CHANNEL_COMMENT = "channel_sub_level_post";
	public static final String OBJ_TYPE_STORE = "store";
	public static final String OBJ_TYPE_POI = "campus_poi";
	public static final String OBJ_TYPE_ARTICLE_RESOURCE = "resource";
	public static final String OBJ_TYPE_GWT = "group_thread";
	public static final String OBJ_TYPE_GWC = "group_comment";
	/**
	 * Holds all thirteen type constants except OBJ_TYPE_USER. This is not a compile-time constant,
	 * because it comes from a method call, so it must stay declared above ALL_OBJ_TYPES, which
	 * reads it during static initialisation.
	 */
	public static final String ALL_OBJ_TYPES_EXCEPT_USERS = CommonUtils.join(new String[]{
			OBJ_TYPE_CAMPUS_SERVICE, OBJ_TYPE_EVENT, OBJ_TYPE_JOB, OBJ_TYPE_CAMPUS_LINK, OBJ_TYPE_STORE,
			OBJ_TYPE_POI, OBJ_TYPE_CWT, OBJ_TYPE_CWC, OBJ_TYPE_GWT, OBJ_TYPE_GWC, OBJ_TYPE_CHANNEL_POST,
			OBJ_TYPE_CHANNEL_COMMENT, OBJ_TYPE_ARTICLE_RESOURCE
	});
	/**
	 * The user type is appended last, after a comma. Adding a new type constant means adding it to
	 * the array above as well, or neither list will include it.
	 */
	public static final String ALL_OBJ_TYPES = ALL_OBJ_TYPES_EXCEPT_USERS + "," + OBJ_TYPE_USER;

	public final int id;
	public final String obj_type;
	public final String name;
	public final String description;
	public final String img_url;
	public final int category;

	/**
	 * Example: a hit missing "img_url" fails the whole parse rather than leaving that field null.
	 */
	public Search(final JSONObject json) throws JSONException {
		super(json);
		
		this.id = json.getInt("id");
		this.obj_type = json.getString("obj_type");
		this.name = json.getString("name");
		this.description = json.getString("description");
		this.img_url = json.getString("img_url");
		this.category = json.getInt("category");
	}
	
}
