/*
 * Collects the fields for creating a ChannelPostInteraction as five public edit parameters, which
 * callers set before the request is sent. The constructor creates each parameter empty and fixes
 * only its name. The fill method hands all five to the list in a fixed order, and no path
 * parameters are supplied.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class ChannelPostInteractionPostRequestParamSet extends AbstractPostRequestParamSet<ChannelPostInteraction> {

    /**
     * Public so callers can assign values directly on these parameter objects after construction;
     * nothing here sets a value.
     */
    public final HTTPRequestEditIntegerParam channel_post_id;
    public final HTTPRequestEditIntegerParam interaction_type;
    public final HTTPRequestEditStringParam interaction_data;
    public final HTTPRequestEditIntegerParam as_member_type;
    public final HTTPRequestEditIntegerParam as_member_id;

    public ChannelPostInteractionPostRequestParamSet() {
        //for creation
        channel_post_id = new HTTPRequestEditIntegerParam("channel_post_id");
        interaction_type = new HTTPRequestEditIntegerParam("interaction_type");
        interaction_data = new HTTPRequestEditStringParam("interaction_data");
        as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
        as_member_id = new HTTPRequestEditIntegerParam("as_member_id");
    }

    /**
     * All five are added whether or not a value was assigned, so the list always has five entries
     * from this method in this order.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {

        list.add(channel_post_id);
        list.add(interaction_type);
        list.add(interaction_data);
        list.add(as_member_type);
        list.add(as_member_id);

    }

    /**
     * Empty override, so this class contributes nothing to the path parameter list.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }

}
