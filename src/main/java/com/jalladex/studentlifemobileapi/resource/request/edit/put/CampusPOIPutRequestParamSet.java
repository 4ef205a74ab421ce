/*
 * PUT param set for a campus point of interest, addressed by an integer id in the path. It carries
 * a check-in value, a campus tour id and latitude and longitude as body params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class CampusPOIPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusPOI> {
	public final HTTPRequestEditIntegerParam checkin = new HTTPRequestEditIntegerParam("checkin");
	public final HTTPRequestEditIntegerParam campus_tour_id = new HTTPRequestEditIntegerParam("campus_tour_id");
	/**
	 * Latitude and longitude use double params, unlike the integer check-in and tour fields.
	 */
	public final HTTPRequestEditDoubleParam latitude = new HTTPRequestEditDoubleParam("latitude");
	public final HTTPRequestEditDoubleParam longitude = new HTTPRequestEditDoubleParam("longitude");

	public CampusPOIPutRequestParamSet(int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(checkin);
		paramList.add(campus_tour_id);
		paramList.add(latitude);
		paramList.add(longitude);
	}
}
