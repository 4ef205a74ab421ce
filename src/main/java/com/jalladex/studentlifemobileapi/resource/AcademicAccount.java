/*
 * Academic account record parsed from JSON. The id, username and last sync time are required and
 * throw JSONException when missing. The password ciphertext is read with
 * CommonUtils.getStringOrNull and may be null. The email and temporary password are read with an
 * empty-string default.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AcademicAccount extends AbstractResource {

	public final int id;
	public final String username;
	@Nullable public final String password_ciphertext;
	public final long last_successful_sync_time;
	public final String app_account_email;
	public final String temp_password;

	public AcademicAccount(JSONObject json) throws JSONException {
		super(json);
		id = json.getInt("id");
		username = json.getString("username");
		password_ciphertext = CommonUtils.getStringOrNull(json, "password_ciphertext");
		// Read with getLong, so the value is not limited to int range, unlike the int timestamps
		// in other resources.
		last_successful_sync_time = json.getLong("last_successful_sync_time");
		app_account_email = CommonUtils.getStringOrDefault(json, "app_account_email", "");
		temp_password = CommonUtils.getStringOrDefault(json, "temp_password", "");
	}
}
