package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.Pair;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campaign media. The *_count fields are read as sent and are not derived from or checked against
 * the *_data list sizes.
 */
public final class SchoolCampaign extends AbstractResource {
	
	public final int id;
	public final String name;
	public final String description;
	
	public final String campaign_image_url;
	
	public final int vid_count;
	public final int img_count;
	public final int link_count;
	
	public final List<String> vid_data;
	/**
	 * Image entries are string pairs and link entries are string/int pairs. Their meaning is set
	 * by CommonUtils' pair parsing.
	 */
	public final List<Pair<String, String>> img_data;
	public final List<Pair<String, Integer>> link_data;
	
	/**
	 * Constructor used to parse a {@link SchoolCampaign} from a raw JSON String.
	 * 
	 * @param jsonString the raw JSON String.
	 */
	public SchoolCampaign(String jsonString) throws JSONException {
		this(new JSONObject(jsonString));
	}
	
	/**
	 * Constructor used to parse a {@link SchoolCampaign} from a {@link JSONObject}.
	 * 
	 * @param fullJson the {@link JSONObject} from which to create the {@link SchoolCampaign}
	 * @throws JSONException if the JSON parsing couldn't be done
	 */
	public SchoolCampaign(JSONObject fullJson) throws JSONException {
		super(fullJson);
		
		this.id = fullJson.getInt("id");
		this.name = fullJson.getString("name");
		this.description = fullJson.getString("description");
		
		this.campaign_image_url = fullJson.getString("campaign_image_url");
		
		this.vid_count = fullJson.getInt("vid_count");
		this.img_count = fullJson.getInt("img_count");
		this.link_count = fullJson.getInt("link_count");
		
		this.vid_data = CommonUtils.getStringList(fullJson, "vid_data");
		this.img_data = CommonUtils.getStringPairList(fullJson, "img_data");
		this.link_data = CommonUtils.getIntPairList(fullJson, "link_data");
	}
}
