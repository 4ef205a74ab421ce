package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The event, user event or service provider an attendance log entry points to */
public class UALRelatedObj extends AbstractResource.AbstractSubResource {

	/**
	 * getInt in the constructor throws JSONException when id is missing.
	 */
	public final int id;
	/**
	 * parent_id is an Integer, so an absent parent stays null instead of becoming 0.
	 */
	@Nullable public final Integer parent_id;
	public final String title;
	@Nullable public final String parent_name;
	@Nullable public final String img_thumb_url;

	/**
	 * title defaults to an empty string, while parent_name and img_thumb_url stay null when
	 * absent.
	 */
	public UALRelatedObj(JSONObject json) throws JSONException {
		super(json);
		id = json.getInt("id");
		parent_id = CommonUtils.getIntOrNull(json, "parent_id");
		title = CommonUtils.getStringOrDefault(json, "title", "");
		parent_name = CommonUtils.getStringOrNull(json, "parent_name");
		img_thumb_url = CommonUtils.getStringOrNull(json, "img_thumb_url");
	}
}
