/*
 * Holds the parameters of a PUT request that edits one Event. The event id travels as an integer
 * path param, and ten named edit params cover attendance, check-in, coordinates, likes, shares,
 * rating, feedback and attendance verification. Callers set values on the public fields. The two
 * fill methods then pass the edit params and the path param to the base class by appending them to
 * lists that it supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class EventPutRequestParamSet extends AbstractPutRequestParamSet<Event> {

    /**
     * Path param for the event id. Unlike the edit params, it is created with no name, and its
     * value comes from the constructor.
     */
    public final @NonNull HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

    public final @NonNull HTTPRequestEditIntegerParam attend;
    public final @NonNull HTTPRequestEditIntegerParam checkin;

    public final @NonNull HTTPRequestEditDoubleParam latitude;
    public final @NonNull HTTPRequestEditDoubleParam longitude;
    public final @NonNull HTTPRequestEditIntegerParam like;
    public final @NonNull HTTPRequestEditIntegerParam fb_share;

    public final @NonNull HTTPRequestEditIntegerParam user_rating_percent;
    public final @NonNull HTTPRequestEditStringParam user_feedback_text;
    public final @NonNull HTTPRequestEditIntegerParam attend_verification_method;
    public final @NonNull HTTPRequestEditStringParam attend_verification_data;

    public EventPutRequestParamSet() {
        // Passes null, so id holds no value until a caller sets it.
        this(null);
    }

    public EventPutRequestParamSet(final @Nullable Integer eventId) {
        id.setValue(eventId);

        // Each edit param is created with a key equal to its field's name. A new field needs a
        // matching key here and a list.add in fillListWithRequestEditParams.
        attend = new HTTPRequestEditIntegerParam("attend");
        checkin = new HTTPRequestEditIntegerParam("checkin");

        latitude = new HTTPRequestEditDoubleParam("latitude");
        longitude = new HTTPRequestEditDoubleParam("longitude");
        like = new HTTPRequestEditIntegerParam("like");
        fb_share = new HTTPRequestEditIntegerParam("fb_share");

        user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
        user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
        attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
        attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All ten edit params are appended in declaration order. A field left out of this list
        // never reaches the base class, even if a value was set on it.
        list.add(attend);
        list.add(checkin);

        list.add(latitude);
        list.add(longitude);
        list.add(like);
        list.add(fb_share);

        list.add(user_rating_percent);
        list.add(user_feedback_text);
        list.add(attend_verification_method);
        list.add(attend_verification_data);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {
        // The event id is the only path param.
        list.add(id);
    }
}
