/*
 * Reads two required onboarding completion flags from JSON; getBoolean throws JSONException if
 * either key is missing or not a boolean.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOnboarding extends AbstractResource
{
	public final boolean has_completed_profile_picture;
	public final boolean has_completed_favorites;

	public UserOnboarding(final JSONObject object) throws JSONException
	{
		super(object);

		has_completed_profile_picture = object.getBoolean("has_completed_profile_picture");
		has_completed_favorites       = object.getBoolean("has_completed_favorites");
	}
}
