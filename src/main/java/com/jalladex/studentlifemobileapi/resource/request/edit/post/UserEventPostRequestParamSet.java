/*
 * Creates a user event from seventeen public params that callers set before sending. It has the
 * target calendar and type, text fields (title, description, image URL, location) and a long alert
 * time with start and end. Two integer flags, is_all_day and is_recurring, sit beside the
 * recurring_time_info array, with double latitude and longitude and three more integers: extra_id,
 * status and extra_status. fillListWithRequestEditParams hands every one of them to the base
 * class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class UserEventPostRequestParamSet extends AbstractPostRequestParamSet<UserEvent> {

    public final HTTPRequestEditIntegerParam calendar_id = new HTTPRequestEditIntegerParam("calendar_id");
    public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
    public final HTTPRequestEditStringParam title = new HTTPRequestEditStringParam("title");
    public final HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
    public final HTTPRequestEditStringParam image_url = new HTTPRequestEditStringParam("image_url");
    /**
     * The all-day and recurring flags are integer params, not booleans, so callers pass numbers.
     */
    public final HTTPRequestEditIntegerParam is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
    public final HTTPRequestEditLongParam alert_time = new HTTPRequestEditLongParam("alert_time");
    public final HTTPRequestEditLongParam start = new HTTPRequestEditLongParam("start");
    public final HTTPRequestEditLongParam end = new HTTPRequestEditLongParam("end");
    public final HTTPRequestEditIntegerParam is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
    public final HTTPRequestEditArrayParam recurring_time_info = new HTTPRequestEditArrayParam("recurring_time_info");
    public final HTTPRequestEditStringParam location = new HTTPRequestEditStringParam("location");
    /**
     * Coordinates are double params, separate from the free-text location above.
     */
    public final HTTPRequestEditDoubleParam latitude = new HTTPRequestEditDoubleParam("latitude");
    public final HTTPRequestEditDoubleParam longitude = new HTTPRequestEditDoubleParam("longitude");
    public final HTTPRequestEditIntegerParam extra_id = new HTTPRequestEditIntegerParam("extra_id");
    public final HTTPRequestEditIntegerParam status = new HTTPRequestEditIntegerParam("status");
    public final HTTPRequestEditIntegerParam extra_status = new HTTPRequestEditIntegerParam("extra_status");

    /**
     * All seventeen declared fields are listed once each, in field order; a param added above must
     * also be added here to reach the base class.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(calendar_id);
        list.add(type);
        list.add(title);
        list.add(description);
        list.add(image_url);
        list.add(is_all_day);
        list.add(alert_time);
        list.add(start);
        list.add(end);
        list.add(is_recurring);
        // The recurrence details travel as one array param next to the is_recurring flag.
        list.add(recurring_time_info);
        list.add(location);
        list.add(latitude);
        list.add(longitude);
        list.add(extra_id);
        list.add(status);
        list.add(extra_status);
    }
}
