/*
 * Parses tour content attached to a campus point of interest: a rank, counts of videos, images and
 * texts, a verify_proximity string, an optional description, and the video, image and text lists.
 * Counts and lists are read from separate keys, and nothing here checks that a count matches its
 * list's size.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.Pair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusTourData extends AbstractResource.AbstractSubResource {

	public final int rank;
	public final int vid_count;
	public final int img_count;
	public final int txt_count;
	public final String verify_proximity;
	@Nullable
	public final String description;
	
	public final List<String> vid_data;
	public final List<Pair<String, String>> img_data;
	public final List<String> txt_data;
	
	public CampusTourData(JSONObject jObj) throws JSONException
	{
		super (jObj);

		this.rank = jObj.getInt("rank");
		this.vid_count = jObj.getInt("vid_count");
		this.img_count = jObj.getInt("img_count");
		this.txt_count = jObj.getInt("txt_count");
		this.verify_proximity = jObj.getString("verify_proximity");
		// description may be null per its annotation, while the scalar fields above use strict
		// getters that throw when a key is missing.
		this.description = CommonUtils.getStringOrNull(jObj, "description");
		this.vid_data = CommonUtils.getStringList(jObj, "vid_data");
		this.img_data = CommonUtils.getStringPairList(jObj, "img_data");
		this.txt_data = CommonUtils.getStringList(jObj, "txt_data");
	}
}
