/*
 * Holds the GET parameters for unified attendance logs. The path carries only a start/end range.
 * The query string carries filters for attendance type, a missing-feedback flag, a search string
 * and a parent id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UnifiedAttendanceLogRequestParamSet extends AbstractGetRequestParamSet<UnifiedAttendanceLog>{

	/**
	 * The range is the only path parameter, so the path method below adds exactly one entry.
	 */
	public final HTTPRequestPathIntegerRangeParam start_end =  new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringStringParam attendance_type =  new HTTPRequestQueryStringStringParam("attendance_type");
	public final HTTPRequestQueryStringIntegerParam missing_feedback_only =  new HTTPRequestQueryStringIntegerParam("missing_feedback_only");
	public final HTTPRequestQueryStringStringParam search_str =  new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringIntegerParam parent_id =  new HTTPRequestQueryStringIntegerParam("parent_id");
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		// Calling the base implementation first keeps any query parameters it contributes and
		// places them ahead of this class's four. Dropping the call would leave only these four.
		super.fillListWithRequestQueryStringParams(l_requestQueryStringParams);
		l_requestQueryStringParams.add(attendance_type);
		l_requestQueryStringParams.add(missing_feedback_only);
		l_requestQueryStringParams.add(search_str);
		l_requestQueryStringParams.add(parent_id);
	}
}
