/*
 * Builds a notification setting from JSON: id and name are required, description and image URL are
 * read with "" as the given default, is_enabled may be null, and sub_items yields child settings
 * of this same type.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationSetting extends AbstractResource
{
	public final int id;
	@NonNull public final String name;
	@NonNull public final String description;
	@NonNull public final String img_url;
	@Nullable public final Boolean is_enabled;
	@NonNull public final List<UserNotificationSetting> sub_items;
	
	public UserNotificationSetting(final JSONObject object) throws JSONException
	{
		super(object);
		
		// getInt and getString throw JSONException on a missing key, so a setting without id or
		// name fails to build instead of taking a default.
		id          = object.getInt("id");
		name        = object.getString("name");
		description = CommonUtils.getStringOrDefault(object, "description", "");
		img_url     = CommonUtils.getStringOrDefault(object, "img_url", "");
		is_enabled  = CommonUtils.getBooleanOrNull(object, "is_enabled");
		
		// Each child is built through this same constructor, so the nesting depth follows whatever
		// the JSON holds.
		this.sub_items = ResourceFactory.createResourcesListFromJSON(UserNotificationSetting.class, object, "sub_items");
	}
}
