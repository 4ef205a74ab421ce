/*
 * Gives the parameters for SocialGroupSubComment GET requests: a sub-comment id or integer range
 * in the path, and the parent comment id plus an ordering string in the query. It follows the
 * comment set one level down and has no constructor. Callers set the public fields, and the fill
 * methods pass them on to the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SocialGroupSubCommentGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupSubComment> {

    public final HTTPRequestPathIntegerParam        sub_comment_id  = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end    		= new HTTPRequestPathIntegerRangeParam();
    
    /**
     * Here comment_id is a query-string parameter, whereas the comment set uses the same name for
     * its path parameter.
     */
    public final HTTPRequestQueryStringIntegerParam comment_id  = new HTTPRequestQueryStringIntegerParam("comment_id");
    public final HTTPRequestQueryStringStringParam  order_by 	= new HTTPRequestQueryStringStringParam("order_by");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
        all.add(sub_comment_id);
        all.add(start_end);
    }

    /**
     * Appends the parent comment id before order_by.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
    	target.add(comment_id);
    	target.add(order_by);
    }

}
