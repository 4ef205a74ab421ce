package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The request the integration web app opens: its url and the cookies to set first */
public class RequestCycleI extends AbstractResource.AbstractSubResource {

	@Nullable public final String url;
	/**
	 * Cookie name to value, to set before the url is opened.
	 */
	public final Map<String, String> cookies;

	public RequestCycleI(JSONObject json) throws JSONException {
		super(json);
		// Null when the response carries no url.
		url = CommonUtils.getStringOrNull(json, "url");
		cookies = CommonUtils.getStringMap(json, "cookies");
	}
}
