/*
 * Describes the read parameters for integration data of one school group. The group id is fixed by
 * the constructor and sent as the only query-string parameter, and a public range is the only path
 * parameter. The set asks for token authentication, and the constructor also applies the inherited
 * integration dev environment setting.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class IntegrationDataGetRequestParamSet extends AbstractGetRequestParamSet<IntegrationData> {
	
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	/**
	 * Private and set only in the constructor, so the group cannot change after construction.
	 */
	private final HTTPRequestQueryStringIntegerParam school_group_id = new HTTPRequestQueryStringIntegerParam("school_group_id");

	public IntegrationDataGetRequestParamSet(int school_group_id, boolean integrationDevEnv) {
		this.school_group_id.setValue(school_group_id);
		// Passes the constructor flag straight to the inherited setter.
		setIntegrationDevEnv(integrationDevEnv);
	}
	
	@Override protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params) { 
		params.add(start_end);
	}
	
	@Override protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params) {
		params.add(school_group_id);
	}
	
	/**
	 * Always returns TOKEN, overriding whatever authentication type the base class would report.
	 */
	@Override public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}

}
