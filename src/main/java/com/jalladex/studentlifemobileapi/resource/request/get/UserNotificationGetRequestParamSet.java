/*
 * Describes the parameters of a GET request for user notifications: an integer path parameter
 * holding a notification id, and a pagination query-string parameter named count. The two fill
 * methods add these parameters to lists handed in by the base class. One constructor targets a
 * single notification by id. The other only carries an optional full URL, which
 * getFullHttpURLOverride passes through from the pagination parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringPaginationParam;

import java.util.List;

public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {
	
	public final HTTPRequestQueryStringPaginationParam pagination;
	
	private final HTTPRequestPathIntegerParam userNotificationId = new HTTPRequestPathIntegerParam();
	
	public UserNotificationGetRequestParamSet(int userNotificationId) {
		this.userNotificationId.setValue(userNotificationId);
		this.pagination = new HTTPRequestQueryStringPaginationParam();
	}
	
	/**
	 * The id path parameter is never given a value here, so it stays null and its paramToString
	 * returns null.
	 */
	public UserNotificationGetRequestParamSet(@Nullable String fullHttpURLOverride) {
		this.pagination = new HTTPRequestQueryStringPaginationParam(fullHttpURLOverride);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParams) {
		pathParams.add(userNotificationId);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParams) {
		queryStringParams.add(pagination);
	}

	@Override
	@Nullable
	public String getFullHttpURLOverride() {
		return pagination.getFullHttpURLOverride();
	}
}
