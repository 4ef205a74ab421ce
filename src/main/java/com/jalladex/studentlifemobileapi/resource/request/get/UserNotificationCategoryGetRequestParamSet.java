/*
 * Declares the GET parameter set for user notification categories with no path parameters of its
 * own. It overrides the authentication type to require a token.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserNotificationCategoryGetRequestParamSet  extends AbstractGetRequestParamSet<UserNotificationCategory>{
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
	}
	
	/**
	 * Returns TOKEN regardless of the instance's state.
	 */
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN; 
	}
}
