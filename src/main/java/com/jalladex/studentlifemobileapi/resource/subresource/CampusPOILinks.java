/*
 * Holds a link URL and its label read from JSON; getString throws JSONException when either key is
 * missing.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusPOILinks extends AbstractResource.AbstractSubResource
{
	public final String url;
	public final String label;
	
	public CampusPOILinks(JSONObject jObj) throws JSONException
	{
		url = jObj.getString("url");
		label = jObj.getString("label");
	}
}
