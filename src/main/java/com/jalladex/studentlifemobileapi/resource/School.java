package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link School} class is used to model a School on the back end. 
 * The fields need to be updated if the object is updated on the back-end side.
 */
public final class School extends AbstractResource { 
	
	public final int id;
	@Nullable
	public final Integer client_id;
	public final String name;
	public final String short_name;
	public final double latitude;
	public final double longitude;
	public final String logo_url;

	public final String app_url_android;
	@Nullable
	public final String branding_color;
	public final List<String> allowed_email_suffixes;
	public final List<String> official_email_suffixes;

	/**
	 * Constructor used to parse a {@link School} from a raw JSON String.
	 * 
	 * @param jsonString the raw JSON String.
	 */
	public School(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	/**
	 * Constructor used to parse a {@link School} from a {@link JSONObject}.
	 * 
	 * @param fullJson the {@link JSONObject} from which to create the {@link School}
	 * @throws JSONException if the JSON parsing couldn't be done
	 */
	public School(JSONObject fullJson) throws JSONException {
		super(fullJson);
		
		this.id = fullJson.getInt("id");
		// A client_id of 0, or a missing one, both become null, so 0 can never be a real client id
		// here.
		int client_id = fullJson.optInt("client_id", 0);
		this.client_id = client_id == 0 ? null : client_id;
		this.name = fullJson.getString("name");
		this.short_name = fullJson.getString("short_name");
		// Coordinates are required doubles, so a missing or non-numeric value throws.
		this.latitude = fullJson.getDouble("latitude");
		this.longitude = fullJson.getDouble("longitude");
		this.logo_url = fullJson.getString("logo_url");
		this.app_url_android = fullJson.getString("app_url_android");
		this.branding_color = CommonUtils.getStringOrNull(fullJson, "branding_color");
		// The two suffix lists are parsed separately. Nothing here relates one to the other.
		this.allowed_email_suffixes = CommonUtils.getStringList(fullJson, "allowed_email_suffixes");
		this.official_email_suffixes = CommonUtils.getStringList(fullJson, "official_email_suffixes");
	}
}
