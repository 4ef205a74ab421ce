/*
 * Reads an optional Twitter handle from JSON. The field is null when no handle is sent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public class TwitterInfo extends AbstractResource.AbstractSubResource {

	@Nullable public final String twitter_handle;

	public TwitterInfo(JSONObject json) {
		super(json);
		twitter_handle = CommonUtils.getStringOrNull(json, "twitter_handle");
	}
}
