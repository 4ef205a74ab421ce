/*
 * Represents a sub point of interest parsed from JSON and exposes its id, names and coordinates
 * through ICampusPOI. The constructor reads most fields with strict JSONObject getters, so a
 * missing key, including the nested extra_info object, throws JSONException. createListFromJSON
 * builds one instance per element of a JSON array. isJustContainer flags entries placed at the
 * plan origin.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI {
	public final int id;
	public final String name;
	public final String short_name;
	public final String category_name;
	public final int poi_type;
	public final String plan_img_url;
	public final List<String> img_urls;
	public final int floor_num;
	public final double plan_x_offset;
	public final double plan_y_offset;
	public final double latitude;
	public final double longitude;
	public final CampusPOISubPOIExtraInfo extra_info;
	public final long last_updated_time;
	
	public CampusPOISubPOI(JSONObject jObj) throws JSONException
	{
		super(jObj);

		this.id = jObj.getInt("id");
		this.name = jObj.getString("name");
		this.short_name = jObj.getString("short_name");
		this.category_name = jObj.getString("category_name");
		this.poi_type = jObj.getInt("poi_type");
		this.plan_img_url = jObj.getString("plan_img_url");
		this.img_urls = CommonUtils.getStringList(jObj, "img_urls");
		this.floor_num = jObj.getInt("floor_num");
		this.plan_x_offset = jObj.getDouble("plan_x_offset");
		this.plan_y_offset = jObj.getDouble("plan_y_offset");
		this.latitude = jObj.getDouble("latitude");
		this.longitude = jObj.getDouble("longitude");
		// extra_info must be a JSON object; its optional keys fall back to defaults inside
		// CampusPOISubPOIExtraInfo.
		this.extra_info = new CampusPOISubPOIExtraInfo(jObj.getJSONObject("extra_info"));
		this.last_updated_time = jObj.getLong("last_updated_time");
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getShortName() {
		return short_name;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public CampusTourData getTourData() {
		// Sub-POIs carry no tour data, so callers of getTourData must handle null.
		return null;
	}

	//a POI with x = 0 and y = 0 on the plan is only a container
	public boolean isJustContainer() {
		// Uses exact double equality, so an offset such as 0.0001 counts as a placed POI.
		return plan_x_offset == 0. && plan_y_offset == 0.;
	}

	/**
	 * Fails as a whole: one malformed element throws JSONException and no partial list is
	 * returned, while an empty array gives an empty list.
	 */
	public static List<CampusPOISubPOI> createListFromJSON(JSONArray jArr) throws JSONException {
		List<CampusPOISubPOI> result = new ArrayList<>();

		for(int i = 0; i < jArr.length(); ++i){
			JSONObject subPOIJSON = jArr.getJSONObject(i);

			CampusPOISubPOI subPOI = new CampusPOISubPOI(subPOIJSON);
			result.add(subPOI);
		}

		return result;
	}

	/** Bus Stop Type id */
	public static final int POI_TYPE_BUS_STOP = 2;
	/** Moving bus id */
	public static final int POI_TYPE_MOVING_BUS = 3;
}
