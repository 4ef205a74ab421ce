/*
 * Defines the parameters for a GET request returning ChannelMembershipRequest resources. A request
 * id and a range form the path parameters. The channel, type, self-only and count-only filters
 * form the query-string parameters. Both overrides call the base version first, so base-supplied
 * parameters come before these in each list.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class ChannelMembershipRequestGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMembershipRequest> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam membership_request_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    /**
     * channel_id is a query-string filter in this set, not a path parameter.
     */
    public final HTTPRequestQueryStringIntegerParam channel_id = new HTTPRequestQueryStringIntegerParam("channel_id");
    public final HTTPRequestQueryStringIntegerParam request_type = new HTTPRequestQueryStringIntegerParam("request_type");
    /**
     * self_only and count_only are integer parameters, so their flag values are passed as numbers.
     */
    public final HTTPRequestQueryStringIntegerParam self_only = new HTTPRequestQueryStringIntegerParam("self_only");
    public final HTTPRequestQueryStringIntegerParam count_only = new HTTPRequestQueryStringIntegerParam("count_only");

    public ChannelMembershipRequestGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {
        super.fillListWithRequestPathParams(params);

        // The id is appended before the range, after any base path entries.
        params.add(membership_request_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {
        super.fillListWithRequestQueryStringParams(params);

        // Four filters follow the base entries, in the order they are declared above.
        params.add(channel_id);
        params.add(request_type);
        params.add(self_only);
        params.add(count_only);
    }
}
