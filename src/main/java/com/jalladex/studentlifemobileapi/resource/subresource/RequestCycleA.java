/*
 * Reads one request of a client authentication cycle from JSON: an optional url and a map of
 * cookies.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A request of the integration's client authentication: its url and cookies */
public class RequestCycleA extends AbstractResource.AbstractSubResource {

	/**
	 * url is null when the JSON has none, while cookies always comes from getStringMap.
	 */
	@Nullable public final String url;
	public final Map<String, String> cookies;

	public RequestCycleA(JSONObject json) throws JSONException {
		super(json);
		url = CommonUtils.getStringOrNull(json, "url");
		cookies = CommonUtils.getStringMap(json, "cookies");
	}
}
