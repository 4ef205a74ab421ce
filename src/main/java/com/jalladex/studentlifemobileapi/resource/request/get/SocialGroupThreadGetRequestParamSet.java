/*
 * Carries the parameters for SocialGroupThread GET requests: a thread id or integer range in the
 * path, and group id, ordering and search-text parameters in the query string. Like the other
 * social-group sets it has no constructor, so the inherited flags keep their defaults. Callers
 * fill the public fields before the fill methods hand them to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupThreadGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupThread> {

    public final HTTPRequestPathIntegerParam        thread_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end     = new HTTPRequestPathIntegerRangeParam();
    
    /**
     * Integer query parameter under the key group_id, which the group set uses as a path parameter
     * instead.
     */
    public final HTTPRequestQueryStringIntegerParam group_id  	= new HTTPRequestQueryStringIntegerParam("group_id");
    public final HTTPRequestQueryStringStringParam  order_by  	= new HTTPRequestQueryStringStringParam("order_by");
    
    /**
     * Free-text search string, sent under the same query key that the search set uses.
     */
    public final HTTPRequestQueryStringStringParam  search_str  = new HTTPRequestQueryStringStringParam("search_str");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
        all.add(thread_id);
        all.add(start_end);
    }

    /**
     * Adds group_id, order_by and search_str in that order.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
    	target.add(group_id);
    	target.add(order_by);
    	target.add(search_str);
    }

}
