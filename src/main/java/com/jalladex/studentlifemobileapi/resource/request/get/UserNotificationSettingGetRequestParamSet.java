/*
 * GET parameter set for user notification settings that adds no path parameters, because the empty
 * override leaves the supplied list unchanged.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserNotificationSettingGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationSetting> {

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParams) {
	}

}
