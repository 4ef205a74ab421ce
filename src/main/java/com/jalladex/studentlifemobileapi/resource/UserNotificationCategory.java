/*
 * Groups notification types under a named category, with separate icon URLs for its active and
 * inactive states, parsed from server JSON. notification_types holds the integer type values read
 * by CommonUtils.getIntList.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationCategory extends AbstractResource
{
	public final String name;
	public final String active_icon_url;
	public final String inactive_icon_url;
	public final List<Integer> notification_types;
	
	public UserNotificationCategory(JSONObject sourceJson) throws JSONException
    {
        super(sourceJson);
        this.name = sourceJson.getString("name");
        this.active_icon_url = sourceJson.getString("active_icon_url");
        this.inactive_icon_url = sourceJson.getString("inactive_icon_url");
        this.notification_types = CommonUtils.getIntList(sourceJson, "notification_types");
    }
	
}
