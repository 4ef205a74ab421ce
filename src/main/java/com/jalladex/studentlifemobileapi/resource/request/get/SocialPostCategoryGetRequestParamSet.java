/*
 * Describes the GET parameters for social post categories: two path parameters, an id and a
 * start/end range, and one integer query parameter, types. The base class obtains them through the
 * two fill methods below. Each of these appends this object's parameter instances to the list it
 * is handed, in the order shown.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class SocialPostCategoryGetRequestParamSet extends AbstractGetRequestParamSet<SocialPostCategory> {
	
	public static final int CATEGORY_TYPE_CAMPUS_FEED = 1;
	
	public final HTTPRequestPathIntegerParam category_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end =  new HTTPRequestPathIntegerRangeParam();

	public final HTTPRequestQueryStringIntegerParam types = new HTTPRequestQueryStringIntegerParam("types");

	/**
	 * Appends the id before the range, so the path entries added here always run category_id then
	 * start_end.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(category_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(types);
	}
}
