/*
 * Holds the GET parameters for user chat messages: a message id and a start/end range in the path,
 * and a user id in the query string. Each fill method appends these instances to the list the base
 * class supplies, with the id ahead of the range. The query method skips the base implementation,
 * so user_id is the only query parameter it adds.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserChatMessageGetRequestParamSet extends AbstractGetRequestParamSet<UserChatMessage>{
	public final HTTPRequestPathIntegerParam message_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end =  new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam user_id =  new HTTPRequestQueryStringIntegerParam("user_id");

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(message_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(user_id);
	}
}
