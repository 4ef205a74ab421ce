/*
 * Holds the GET parameters for unified events: an event id and a start/end range in the path, plus
 * a verified_attended_only integer query parameter. The fill methods append these instances to the
 * lists the base class passes in. The query method does not call the base implementation, so
 * verified_attended_only is the only query parameter it adds.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UnifiedEventGetRequestParamSet  extends AbstractGetRequestParamSet<UnifiedEvent>{
	
	public final HTTPRequestPathIntegerParam event_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringIntegerParam verified_attended_only =  new HTTPRequestQueryStringIntegerParam("verified_attended_only");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		// The id is added before the range, which fixes their order in the path list.
		l_requestPathParams.add(event_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(verified_attended_only);
	}
}
