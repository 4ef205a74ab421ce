/*
 * PUT param set for the app configuration, with no path params. A lang value goes in the query
 * string, and the school, school group, password-reset, verification-email and email fields go in
 * the body. The request declares token authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class AppConfigurationPutRequestParamSet extends AbstractPutRequestParamSet<AppConfiguration> {
	/**
	 * Sent in the query string, not the body, because only the query-string hook lists it.
	 */
	public final HTTPRequestQueryStringStringParam lang = new HTTPRequestQueryStringStringParam("lang");

	public final HTTPRequestEditIntegerParam school_id = new HTTPRequestEditIntegerParam("school_id");
	public final HTTPRequestEditIntegerParam school_group_id = new HTTPRequestEditIntegerParam("school_group_id");

	/**
	 * The reset flags and the verification request are integer params, not boolean ones.
	 */
	public final HTTPRequestEditIntegerParam reset_password = new HTTPRequestEditIntegerParam("reset_password");
	public final HTTPRequestEditIntegerParam force_reset_password = new HTTPRequestEditIntegerParam("force_reset_password");

	public final HTTPRequestEditIntegerParam request_verification_email = new HTTPRequestEditIntegerParam("request_verification_email");
	public final HTTPRequestEditStringParam email = new HTTPRequestEditStringParam("email");

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(school_id);
		paramList.add(school_group_id);

		paramList.add(reset_password);
		paramList.add(force_reset_password);

		paramList.add(request_verification_email);
		paramList.add(email);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {

	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramList) {
		// This is the only query-string param this set sends.
		paramList.add(lang);
	}

	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
}
