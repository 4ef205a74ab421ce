/*
 * Holds the path and query-string parameters shared by GET requests on channel-post resources, for
 * use by concrete subclasses. Each parameter is a public final holder that callers fill before the
 * request is built. The two fill methods hand the holders to the inherited machinery in a fixed
 * order, after whatever the superclass lists. The superclass's lists are currently empty, so only
 * these holders appear.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

abstract class AbstractChannelPostGetRequestParamSet<T extends AbstractChannelPost> extends AbstractGetRequestParamSet<T> {

    //Path
    public final HTTPRequestPathIntegerRangeParam start_end   = new HTTPRequestPathIntegerRangeParam();
    public final HTTPRequestPathIntegerParam      channel_post_id   = new HTTPRequestPathIntegerParam();

    //Query String
    public final HTTPRequestQueryStringIntegerParam channel_id   = new HTTPRequestQueryStringIntegerParam("channel_id");
    public final HTTPRequestQueryStringIntegerParam parent_post_id   = new HTTPRequestQueryStringIntegerParam("parent_post_id");
    public final HTTPRequestQueryStringIntegerParam as_member_type = new HTTPRequestQueryStringIntegerParam("as_member_type");
    public final HTTPRequestQueryStringIntegerParam as_member_id   = new HTTPRequestQueryStringIntegerParam("as_member_id");
    public final HTTPRequestQueryStringStringParam  search_str   = new HTTPRequestQueryStringStringParam("search_str");

    public AbstractChannelPostGetRequestParamSet() {}

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Calling super first keeps any parameters a parent adds ahead of these ones;
        // AbstractGetRequestParamSet currently adds none.
        super.fillListWithRequestPathParams(out);
        
        // The order of adds is the order the holders are passed on, so moving these lines changes
        // the order the inherited code receives them in.
        out.add(start_end);
        out.add(channel_post_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        super.fillListWithRequestQueryStringParams(out);
        
        // The string passed to each query holder's constructor is its query key, so channel_id is
        // sent under the key "channel_id".
        out.add(channel_id);
        out.add(parent_post_id);
        out.add(as_member_type);
        out.add(as_member_id);
        out.add(search_str);
    }
    
}
