/*
 * Holds the GET parameters for user favorites: no path parameters and a single integer query
 * parameter named all.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserFavoriteGetRequestParamSet extends AbstractGetRequestParamSet<UserFavorite> {
	
	public final HTTPRequestQueryStringIntegerParam all = new HTTPRequestQueryStringIntegerParam("all");

	/**
	 * Left empty, so this class adds nothing to the path list.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		// The base implementation runs first, so any query parameters it adds come before all;
		// removing the call would drop them.
		super.fillListWithRequestQueryStringParams(l_requestQueryStringParams);
		l_requestQueryStringParams.add(all);
	}
}
