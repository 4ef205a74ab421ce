/*
 * Defines the parameters for a GET request returning Channel resources: a channel id and a range
 * as path parameters, and membership filters plus a search string as query-string parameters.
 * Callers fill the public fields, and the two overrides append them to the lists they are handed.
 * The inherited nsRequest flag is left as the base class sets it.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ChannelGetRequestParamSet extends AbstractGetRequestParamSet<Channel> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam channel_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    /**
     * The three integer filters and the search string are independent fields, and nothing in this
     * class requires one to be set together with another.
     */
    public final HTTPRequestQueryStringIntegerParam membership_only = new HTTPRequestQueryStringIntegerParam("membership_only");
    public final HTTPRequestQueryStringIntegerParam as_member_type = new HTTPRequestQueryStringIntegerParam("as_member_type");
    public final HTTPRequestQueryStringIntegerParam as_member_id = new HTTPRequestQueryStringIntegerParam("as_member_id");
    public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");

    public ChannelGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        params.add(channel_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // Added without calling the base version, so only these four appear in the query-string
        // list.
        params.add(membership_only);
        params.add(as_member_type);
        params.add(as_member_id);
        params.add(search_str);
    }
}
