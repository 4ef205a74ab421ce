/*
 * Declares the parameters for SocialGroupComment GET requests: a single comment id or an integer
 * range in the path, and a thread id and an ordering string in the query. There is no constructor,
 * so callers fill the public fields directly. The base class then collects them in the order the
 * fill methods add them.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupComment> {

    public final HTTPRequestPathIntegerParam        comment_id  = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end     = new HTTPRequestPathIntegerRangeParam();
    
    /**
     * Integer query parameter sent under the key thread_id; the thread set uses the same name for
     * its path parameter.
     */
    public final HTTPRequestQueryStringIntegerParam thread_id  	= new HTTPRequestQueryStringIntegerParam("thread_id");
    /**
     * Free-text ordering value; nothing in this class checks what it contains.
     */
    public final HTTPRequestQueryStringStringParam  order_by 	= new HTTPRequestQueryStringStringParam("order_by");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
        all.add(comment_id);
        all.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
    	target.add(thread_id);
    	target.add(order_by);
    }

}
