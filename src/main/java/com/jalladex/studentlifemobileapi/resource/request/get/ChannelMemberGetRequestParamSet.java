/*
 * Defines the parameters for a GET request returning ChannelMember resources. The only path
 * parameter is a range, and the channel, search and interaction filters are query-string
 * parameters. Both overrides call the base version first, so any parameters the base supplies come
 * before the ones added here.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ChannelMemberGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMember> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    /**
     * channel_id is a query-string parameter here, unlike the channel set, where a channel id goes
     * in the path.
     */
    public final HTTPRequestQueryStringIntegerParam channel_id = new HTTPRequestQueryStringIntegerParam("channel_id");
    public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");
    public final HTTPRequestQueryStringIntegerParam interaction_type = new HTTPRequestQueryStringIntegerParam("interaction_type");
    public final HTTPRequestQueryStringIntegerParam channel_post_id = new HTTPRequestQueryStringIntegerParam("channel_post_id");
    public final HTTPRequestQueryStringStringParam interaction_data = new HTTPRequestQueryStringStringParam("interaction_data");

    public ChannelMemberGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {
        // This class has no id path parameter, so the range is the only path entry it adds.
        super.fillListWithRequestPathParams(params);

        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {
        super.fillListWithRequestQueryStringParams(params);

        // Five filters are appended after the base entries in declaration order. A new field is
        // contributed only if it is added here too.
        params.add(channel_id);
        params.add(search_str);
        params.add(interaction_type);
        params.add(channel_post_id);
        params.add(interaction_data);
    }
}
