/*
 * Describes a PUT on a single UserNotification whose only input is the notification id, carried as
 * a path parameter; the body param list stays empty.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class UserNotificationPutRequestParamSet extends AbstractPutRequestParamSet<UserNotification> {

	/**
	 * Marked nullable because the constructor passes its Integer argument straight to setValue, so
	 * a null id reaches the path param unchanged.
	 */
	@Nullable
	private final HTTPRequestPathIntegerParam user_notification_id;
	
	public UserNotificationPutRequestParamSet(@Nullable final Integer userNotificationId) {
		super();
		
		user_notification_id = new HTTPRequestPathIntegerParam();
		
		user_notification_id.setValue(userNotificationId);
	}
	
	/**
	 * No body fields are added; the update is identified entirely by the path id.
	 */
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
				
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(user_notification_id);
	}

}
