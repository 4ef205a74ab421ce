/*
 * Holds the GET parameters for user calendars: a calendar id and range in the path, and user id,
 * school id, two browsing flags, types and name in the query string. The constructor's school id
 * argument fills school_id and also sets the inherited nsRequest flag, so both reflect the same
 * case.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserCalendarGetRequestParamSet extends AbstractGetRequestParamSet<UserCalendar> {
	
	public final HTTPRequestPathIntegerParam calendar_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam user_id =  new HTTPRequestQueryStringIntegerParam("user_id");
	public final HTTPRequestQueryStringIntegerParam school_id =  new HTTPRequestQueryStringIntegerParam("school_id"); // school of user id to be used only on non secure requests
	
	/**
	 * These four are blank finals assigned in the one-argument constructor. The no-argument
	 * constructor reaches them through this(null), so every construction path assigns each of them
	 * exactly once, as Java requires.
	 */
	public final HTTPRequestQueryStringIntegerParam browse_calendars;
	public final HTTPRequestQueryStringIntegerParam get_all_calendars;
	
	public final HTTPRequestQueryStringStringParam types;
	public final HTTPRequestQueryStringStringParam name;
	
	/**
	 * Equivalent to passing null: school_id holds null and nsRequest is false.
	 */
	public UserCalendarGetRequestParamSet() {
		this(null);
	}
	
	public UserCalendarGetRequestParamSet(final Integer cp_userFromSchoolId) {
		// school_id is already created by its field initializer, so it can take its value before
		// the remaining parameters are built.
		school_id.setValue(cp_userFromSchoolId);
		
		browse_calendars = new HTTPRequestQueryStringIntegerParam("browse_calendars");
		get_all_calendars = new HTTPRequestQueryStringIntegerParam("get_all_calendars");
		
		types = new HTTPRequestQueryStringStringParam("types");
		name = new HTTPRequestQueryStringStringParam("name");
		
		// For example, new UserCalendarGetRequestParamSet(3) stores 3 in school_id and sets
		// nsRequest true.
		nsRequest = cp_userFromSchoolId != null; 
	}
	

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(calendar_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(user_id);
		l_requestQueryStringParams.add(school_id);
		
		l_requestQueryStringParams.add(browse_calendars);
		l_requestQueryStringParams.add(get_all_calendars);
		
		l_requestQueryStringParams.add(types);
		l_requestQueryStringParams.add(name);
	}
}
