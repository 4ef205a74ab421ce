/*
 * Holds the GET parameters for user events: an event id and a start/end range in the path, plus
 * thirteen query parameters. These cover start and end as longs, user, types, calendar, an event
 * identifier, hangout and attendance filters, and a user-data group with academic status and
 * graduation year. The inherited nsRequest flag is set directly from a constructor argument here
 * rather than derived from a school id. All thirteen query parameters go to the base class in
 * declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserEventGetRequestParamSet extends AbstractGetRequestParamSet<UserEvent> {
	
	public final HTTPRequestPathIntegerParam event_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam(); 
	
	/**
	 * start and end are long query parameters, separate from the integer start_end path range, so
	 * a caller can set either or both.
	 */
	public final HTTPRequestQueryStringLongParam start =  new HTTPRequestQueryStringLongParam("start");
	public final HTTPRequestQueryStringLongParam end =  new HTTPRequestQueryStringLongParam("end");
	public final HTTPRequestQueryStringIntegerParam user_id =  new HTTPRequestQueryStringIntegerParam("user_id");
	public final HTTPRequestQueryStringStringParam types =  new HTTPRequestQueryStringStringParam("types");
	public final HTTPRequestQueryStringIntegerParam calendar_id =  new HTTPRequestQueryStringIntegerParam("calendar_id");
	public final HTTPRequestQueryStringStringParam event_identifier =  new HTTPRequestQueryStringStringParam("event_identifier");
	public final HTTPRequestQueryStringIntegerParam available_hangouts =  new HTTPRequestQueryStringIntegerParam("available_hangouts");
	public final HTTPRequestQueryStringIntegerParam accepted_hangouts =  new HTTPRequestQueryStringIntegerParam("accepted_hangouts");
	public final HTTPRequestQueryStringIntegerParam verified_attended_only =  new HTTPRequestQueryStringIntegerParam("verified_attended_only");
	public final HTTPRequestQueryStringIntegerParam no_feedback_only =  new HTTPRequestQueryStringIntegerParam("no_feedback_only");
	
	////////////- WITH USER DATA -//////////
	public final HTTPRequestQueryStringIntegerParam with_user_data =  new HTTPRequestQueryStringIntegerParam("with_user_data");
	public final HTTPRequestQueryStringStringParam academic_status =  new HTTPRequestQueryStringStringParam("academic_status");
	public final HTTPRequestQueryStringIntegerParam year_of_graduation =  new HTTPRequestQueryStringIntegerParam("year_of_graduation");
	
	/**
	 * Delegates with false, so a default instance has nsRequest false.
	 */
	public UserEventGetRequestParamSet(){
		this(false);
	}
	
	/**
	 * The flag is stored exactly as given. Unlike the store and calendar sets, no school id is
	 * taken or stored here.
	 */
	public UserEventGetRequestParamSet(final boolean cp_nsRequest){
		nsRequest = cp_nsRequest;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		// The id is added before the range, which fixes their order in the path list.
		l_requestPathParams.add(event_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		// The order below follows the field declarations, with the three user-data parameters
		// last. The method does not call the base implementation, so only these thirteen are
		// added.
		l_requestQueryStringParams.add(start);
		l_requestQueryStringParams.add(end);
		l_requestQueryStringParams.add(user_id);
		l_requestQueryStringParams.add(types);
		l_requestQueryStringParams.add(calendar_id);
		l_requestQueryStringParams.add(event_identifier);
		l_requestQueryStringParams.add(available_hangouts);
		l_requestQueryStringParams.add(accepted_hangouts);
		l_requestQueryStringParams.add(verified_attended_only);
		l_requestQueryStringParams.add(no_feedback_only);
		l_requestQueryStringParams.add(with_user_data);
		l_requestQueryStringParams.add(academic_status);
		l_requestQueryStringParams.add(year_of_graduation);
	}
}
