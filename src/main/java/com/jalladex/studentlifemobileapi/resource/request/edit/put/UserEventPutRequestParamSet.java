/*
 * Holds the parameters of a PUT request that edits one UserEvent: an integer path param for the
 * event id and twenty-eight named edit params. The edit params cover bulk-update targeting, title
 * and timing, location and coordinates, status and type values, ranking, recurrence and time-list
 * changes. They also include the same rating, feedback and attendance-verification keys that
 * EventPutRequestParamSet uses. Callers set values on the public fields, and the two fill methods
 * pass the params to the base class by appending them to lists it supplies. Every field is final
 * and assigned in the constructor, so adding one means declaring it, creating it there with its
 * key, and adding it to the list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class UserEventPutRequestParamSet extends AbstractPutRequestParamSet<UserEvent> {

    /**
     * Path param created without a name. Its value is the eventId given to the constructor, which
     * may be null.
     */
    public final @NonNull HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();

    public final @NonNull HTTPRequestEditIntegerParam bulk_update_type;
    public final @NonNull HTTPRequestEditIntegerParam bulk_update_cal_id;
    public final @NonNull HTTPRequestEditStringParam title;
    /**
     * start, end and alert_time are long params, while latitude and longitude are doubles and the
     * other numeric fields are integers.
     */
    public final @NonNull HTTPRequestEditLongParam start;
    public final @NonNull HTTPRequestEditLongParam end;
    public final @NonNull HTTPRequestEditStringParam description;
    public final @NonNull HTTPRequestEditStringParam image_url;
    public final @NonNull HTTPRequestEditStringParam location;
    public final @NonNull HTTPRequestEditDoubleParam latitude;
    public final @NonNull HTTPRequestEditDoubleParam longitude;
    public final @NonNull HTTPRequestEditLongParam alert_time;
    public final @NonNull HTTPRequestEditIntegerParam status;
    public final @NonNull HTTPRequestEditIntegerParam type;
    public final @NonNull HTTPRequestEditIntegerParam extra_id;
    public final @NonNull HTTPRequestEditIntegerParam ref_id;
    public final @NonNull HTTPRequestEditStringParam extra_str;
    public final @NonNull HTTPRequestEditIntegerParam extra_status;
    public final @NonNull HTTPRequestEditIntegerParam rank;
    /**
     * rank_reorder is an array param, whereas rank is a single integer.
     */
    public final @NonNull HTTPRequestEditArrayParam rank_reorder;
    public final @NonNull HTTPRequestEditIntegerParam is_recurring;
    public final @NonNull HTTPRequestEditIntegerParam is_all_day;
    /**
     * Adding, removing and replacing times are three separate array params, each created with its
     * own key.
     */
    public final @NonNull HTTPRequestEditArrayParam times_to_add;
    public final @NonNull HTTPRequestEditArrayParam times_to_remove;
    public final @NonNull HTTPRequestEditArrayParam times_to_replace;

    public final @NonNull HTTPRequestEditIntegerParam user_rating_percent;
    public final @NonNull HTTPRequestEditStringParam user_feedback_text;
    public final @NonNull HTTPRequestEditIntegerParam attend_verification_method;
    public final @NonNull HTTPRequestEditStringParam attend_verification_data;

    public UserEventPutRequestParamSet() {
        // Passes null, so id holds no value until a caller sets it.
        this(null);
    }

    public UserEventPutRequestParamSet(final @Nullable Integer eventId) {
        id.setValue(eventId);

        // Each key matches its field's name. Keys are plain strings, so a typo here changes the
        // key without any compile error.
        bulk_update_type = new HTTPRequestEditIntegerParam("bulk_update_type");
        bulk_update_cal_id = new HTTPRequestEditIntegerParam("bulk_update_cal_id");
        title = new HTTPRequestEditStringParam("title");
        start = new HTTPRequestEditLongParam("start");
        end = new HTTPRequestEditLongParam("end");
        description = new HTTPRequestEditStringParam("description");
        image_url = new HTTPRequestEditStringParam("image_url");
        location = new HTTPRequestEditStringParam("location");
        latitude = new HTTPRequestEditDoubleParam("latitude");
        longitude = new HTTPRequestEditDoubleParam("longitude");
        alert_time = new HTTPRequestEditLongParam("alert_time");
        status = new HTTPRequestEditIntegerParam("status");
        type = new HTTPRequestEditIntegerParam("type");
        extra_id = new HTTPRequestEditIntegerParam("extra_id");
        ref_id = new HTTPRequestEditIntegerParam("ref_id");
        extra_str = new HTTPRequestEditStringParam("extra_str");
        extra_status = new HTTPRequestEditIntegerParam("extra_status");
        rank = new HTTPRequestEditIntegerParam("rank");
        rank_reorder = new HTTPRequestEditArrayParam("rank_reorder");
        is_recurring = new HTTPRequestEditIntegerParam("is_recurring");
        is_all_day = new HTTPRequestEditIntegerParam("is_all_day");
        times_to_add = new HTTPRequestEditArrayParam("times_to_add");
        times_to_remove = new HTTPRequestEditArrayParam("times_to_remove");
        times_to_replace = new HTTPRequestEditArrayParam("times_to_replace");

        // These four keys are the same as in EventPutRequestParamSet, so both request types use
        // the same rating and verification param names.
        user_rating_percent = new HTTPRequestEditIntegerParam("user_rating_percent");
        user_feedback_text = new HTTPRequestEditStringParam("user_feedback_text");
        attend_verification_method = new HTTPRequestEditIntegerParam("attend_verification_method");
        attend_verification_data = new HTTPRequestEditStringParam("attend_verification_data");
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All twenty-eight edit params are appended in declaration order. One missing here would
        // not reach the base class, even with a value set.
        list.add(bulk_update_type);
        list.add(bulk_update_cal_id);
        list.add(title);
        list.add(start);
        list.add(end);
        list.add(description);
        list.add(image_url);
        list.add(location);
        list.add(latitude);
        list.add(longitude);
        list.add(alert_time);
        list.add(status);
        list.add(type);
        list.add(extra_id);
        list.add(ref_id);
        list.add(extra_str);
        list.add(extra_status);
        list.add(rank);
        list.add(rank_reorder);
        list.add(is_recurring);
        list.add(is_all_day);
        list.add(times_to_add);
        list.add(times_to_remove);
        list.add(times_to_replace);

        // The rating and verification params are appended last, after the event-data params.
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
