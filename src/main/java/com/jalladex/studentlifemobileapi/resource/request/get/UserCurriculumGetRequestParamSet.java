/*
 * Holds the GET parameters for user curricula: a start/end range as the only path parameter and
 * calendar_id as the only query parameter. Each fill method appends its single parameter to the
 * list the base class supplies, and neither calls the base implementation.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserCurriculumGetRequestParamSet extends AbstractGetRequestParamSet<UserCurriculum> {

	public final HTTPRequestPathIntegerRangeParam start_end =  new HTTPRequestPathIntegerRangeParam();

	/**
	 * calendar_id is a query-string integer here, whereas the calendar set carries its calendar_id
	 * as a path parameter.
	 */
	public final HTTPRequestQueryStringIntegerParam calendar_id =  new HTTPRequestQueryStringIntegerParam("calendar_id");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(calendar_id);
	}
}
