/*
 * Creates a user calendar. Callers set the public params before sending: an integer type, a name,
 * a color string and two long bounds, active_from and active_until. fillListWithRequestEditParams
 * hands all five to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class UserCalendarPostRequestParamSet extends AbstractPostRequestParamSet<UserCalendar> {

    public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
    public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
    public final HTTPRequestEditLongParam active_from = new HTTPRequestEditLongParam("active_from");
    public final HTTPRequestEditLongParam active_until = new HTTPRequestEditLongParam("active_until");
    public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");

    /**
     * The list follows the field order, and each of the five fields appears exactly once.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(type);
        list.add(name);
        list.add(active_from);
        list.add(active_until);
        list.add(color);
    }
}
