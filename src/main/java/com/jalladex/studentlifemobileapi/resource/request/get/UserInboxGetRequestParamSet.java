/*
 * Holds the GET parameters for user inboxes: an inbox id and a start/end range in the path, and
 * three integer query flags. The flags cover friends only, blocked only and including the other
 * user's resource. The fill methods append these to the lists the base class supplies, with the id
 * before the range. The query method skips the base implementation, so these three are the only
 * query parameters it adds.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserInboxGetRequestParamSet extends AbstractGetRequestParamSet<UserInbox> {

	public final HTTPRequestPathIntegerParam inbox_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	/**
	 * friends_only and blocked_only are separate parameters, so a caller can set both at once;
	 * this class applies no check between them.
	 */
	public final HTTPRequestQueryStringIntegerParam friends_only =  new HTTPRequestQueryStringIntegerParam("friends_only");
	public final HTTPRequestQueryStringIntegerParam blocked_only =  new HTTPRequestQueryStringIntegerParam("blocked_only");
	
	public final HTTPRequestQueryStringIntegerParam with_other_user_resource =  new HTTPRequestQueryStringIntegerParam("with_other_user_resource");


	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(inbox_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(friends_only);
		l_requestQueryStringParams.add(blocked_only);
		l_requestQueryStringParams.add(with_other_user_resource);
	}
}
