/*
 * Holds the parameters of a PUT request that edits one UserCalendar by int id. The edit params are
 * name, description and color strings, active_from and active_until as long values, and integer
 * status and subscribe values. The constructor only forwards the id, and
 * fillListWithRequestEditParams appends all seven params for the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class UserCalendarPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<UserCalendar> {

    public final @NonNull HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
    public final @NonNull HTTPRequestEditStringParam description = new HTTPRequestEditStringParam("description");
    /**
     * active_from and active_until use the long param type, unlike status and subscribe, which use
     * the integer type.
     */
    public final @NonNull HTTPRequestEditLongParam active_from = new HTTPRequestEditLongParam("active_from");
    public final @NonNull HTTPRequestEditLongParam active_until = new HTTPRequestEditLongParam("active_until");
    public final @NonNull HTTPRequestEditIntegerParam status = new HTTPRequestEditIntegerParam("status");
    public final @NonNull HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");
    public final @NonNull HTTPRequestEditIntegerParam subscribe = new HTTPRequestEditIntegerParam("subscribe");

    public UserCalendarPutRequestParamSet(final int calendarId) {
        // calendarId is a primitive int and so is always present.
        super(calendarId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Appends the seven params in declaration order. A field missing here never reaches the
        // base class.
        list.add(name);
        list.add(description);
        list.add(active_from);
        list.add(active_until);
        list.add(status);
        list.add(color);
        list.add(subscribe);
    }

}
