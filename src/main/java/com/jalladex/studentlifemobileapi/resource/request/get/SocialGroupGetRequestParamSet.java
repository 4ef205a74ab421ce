/*
 * Lists the parameters for SocialGroup GET requests: a group id or an integer range in the path,
 * and five integer query-string parameters for course, store, calendar, group type and a
 * post-count flag. Without a constructor of its own, it leaves the inherited flags at the
 * base-class defaults. Every parameter is a public field that the caller fills before the base
 * class collects them through the two fill methods.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {

    public final HTTPRequestPathIntegerParam        group_id    = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end     = new HTTPRequestPathIntegerRangeParam();
    
    public final HTTPRequestQueryStringIntegerParam course_id  				= new HTTPRequestQueryStringIntegerParam("course_id");
    public final HTTPRequestQueryStringIntegerParam store_id  				= new HTTPRequestQueryStringIntegerParam("store_id");
    
    /**
     * Every query parameter here is an integer, including group_type and the with_user_post_count
     * flag, so the caller supplies numbers for these.
     */
    public final HTTPRequestQueryStringIntegerParam calendar_id 			= new HTTPRequestQueryStringIntegerParam("calendar_id");
    public final HTTPRequestQueryStringIntegerParam group_type 				= new HTTPRequestQueryStringIntegerParam("group_type");
    public final HTTPRequestQueryStringIntegerParam with_user_post_count	= new HTTPRequestQueryStringIntegerParam("with_user_post_count");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
        all.add(group_id);
        all.add(start_end);
    }

    /**
     * Appends all five integer parameters; a new field reaches the query list only once it is
     * added here as well.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> target) {
    	target.add(course_id);
    	target.add(store_id);
    	
    	target.add(calendar_id);
    	target.add(group_type);
    	target.add(with_user_post_count);
    }

}
