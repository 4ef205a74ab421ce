/*
 * Defines the parameters for a GET request returning CampusWallThread resources. A thread id and a
 * range are offered as path parameters. Eight filters, flags and sort or search strings are
 * offered as query-string parameters. Callers set only the public fields they need, and the two
 * overrides append all of them to the lists they are handed.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusWallThreadGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallThread> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam thread_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    /**
     * These flag-like options are integer parameters rather than booleans, so callers pass numeric
     * values.
     */
    public final HTTPRequestQueryStringIntegerParam is_global = new HTTPRequestQueryStringIntegerParam("is_global");
    public final HTTPRequestQueryStringIntegerParam with_global = new HTTPRequestQueryStringIntegerParam("with_global");
    public final HTTPRequestQueryStringIntegerParam unread_count_only = new HTTPRequestQueryStringIntegerParam("unread_count_only");

    public final HTTPRequestQueryStringStringParam order_by = new HTTPRequestQueryStringStringParam("order_by");
    public final HTTPRequestQueryStringStringParam post_types = new HTTPRequestQueryStringStringParam("post_types");
    public final HTTPRequestQueryStringStringParam search_str = new HTTPRequestQueryStringStringParam("search_str");

    public final HTTPRequestQueryStringIntegerParam hot_interval = new HTTPRequestQueryStringIntegerParam("hot_interval");

    public final HTTPRequestQueryStringIntegerParam self_post_only = new HTTPRequestQueryStringIntegerParam("self_post_only");

    public CampusWallThreadGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        // The id precedes the range in the path list.
        params.add(thread_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // All eight query parameters are added in declaration order without calling the base
        // version. A new field is contributed only if it is also added here.
        params.add(is_global);
        params.add(with_global);
        params.add(unread_count_only);
        params.add(order_by);
        params.add(post_types);
        params.add(search_str);
        params.add(hot_interval);
        params.add(self_post_only);
    }
}
