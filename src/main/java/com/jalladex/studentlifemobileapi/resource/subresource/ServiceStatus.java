/*
 * Reads two counts from JSON, campus events and campus points of interest, each defaulting to 0
 * when absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public class ServiceStatus extends AbstractResource.AbstractSubResource {

	public final int num_campus_events;
	public final int num_campus_pois;

	/**
	 * Declares no JSONException, because both reads use defaults.
	 */
	public ServiceStatus(JSONObject json) {
		super(json);
		num_campus_events = CommonUtils.getIntOrDefault(json, "num_campus_events", 0);
		num_campus_pois = CommonUtils.getIntOrDefault(json, "num_campus_pois", 0);
	}
}
