/*
 * PUT param set for a device identifier record. The identifier id fills the single path param. The
 * body holds the OS version, school group, persona, user id, push setting, base system font size
 * and screen-reader setting. The request declares token authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class DeviceIdentifierPutRequestParamSet extends AbstractPutRequestParamSet<DeviceIdentifier> {
	/**
	 * Created at its declaration, unlike the body params, which the constructor creates; all of
	 * them are final, so each is assigned exactly once.
	 */
	public final HTTPRequestPathIntegerParam device_identifier_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestEditStringParam os_ver;
	public final HTTPRequestEditIntegerParam school_group_id;
	public final HTTPRequestEditIntegerParam school_persona_id;
	public final HTTPRequestEditIntegerParam user_id;
	public final HTTPRequestEditBooleanParam push_enabled;
	public final HTTPRequestEditDoubleParam base_system_font_size;
	public final HTTPRequestEditBooleanParam screen_reader_enabled;

	/**
	 * Takes a primitive int, so a missing id cannot be passed as null here.
	 */
	public DeviceIdentifierPutRequestParamSet(int deviceIdentifierId) {
		this.device_identifier_id.setValue(deviceIdentifierId);

		os_ver = new HTTPRequestEditStringParam("os_ver");
		school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
		school_persona_id = new HTTPRequestEditIntegerParam("school_persona_id");
		user_id = new HTTPRequestEditIntegerParam("user_id");
		push_enabled = new HTTPRequestEditBooleanParam("push_enabled");
		// Font size is sent as a double param, while the push and screen-reader settings use
		// boolean params.
		base_system_font_size = new HTTPRequestEditDoubleParam("base_system_font_size");
		screen_reader_enabled = new HTTPRequestEditBooleanParam("screen_reader_enabled");
	}


	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(os_ver);
		paramList.add(school_group_id);
		paramList.add(school_persona_id);
		paramList.add(user_id);
		paramList.add(push_enabled);
		paramList.add(base_system_font_size);
		paramList.add(screen_reader_enabled);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {
		paramList.add(device_identifier_id);
	}

	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
