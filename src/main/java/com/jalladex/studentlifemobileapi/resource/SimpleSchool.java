/*
 * Parses a school summary from JSON: id, name and logo are required, while branding colour is
 * optional.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimpleSchool extends AbstractResource {

	public final int id;
	@NonNull
	public final String name;
	@NonNull
	public final String logo_url;
	@Nullable
	public final String branding_color;

	public SimpleSchool(final JSONObject obj) throws JSONException {
		super(obj);
		
		this.id = obj.getInt("id");
		this.name = obj.getString("name");
		this.logo_url = obj.getString("logo_url");
		// Read through getStringOrNull, which matches the @Nullable mark; the other fields throw
		// when absent.
		this.branding_color = CommonUtils.getStringOrNull(obj, "branding_color");
	}
	
}
