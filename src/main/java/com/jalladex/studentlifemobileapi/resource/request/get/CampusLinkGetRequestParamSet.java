/*
 * Parameters for GET requests on campus links: a link id and range in the path, plus school,
 * id-list, search and deep-link-path filters in the query. The caller chooses nsRequest through
 * the constructor. The two overrides list every holder whether or not it has a value.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusLinkGetRequestParamSet extends AbstractGetRequestParamSet<CampusLink> {

    //Path
    public final HTTPRequestPathIntegerParam         campus_link_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam    start_end    = new HTTPRequestPathIntegerRangeParam();


    //Query String
    public final HTTPRequestQueryStringIntegerParam  school_id      = new HTTPRequestQueryStringIntegerParam("school_id");
    /**
     * The string holders (campus_link_ids, search_str, deep_link_path) take raw strings. The class
     * neither splits nor validates them, so "1,2,3" is passed through exactly as given.
     */
    public final HTTPRequestQueryStringStringParam   campus_link_ids = new HTTPRequestQueryStringStringParam("campus_link_ids");
    public final HTTPRequestQueryStringStringParam   search_str      = new HTTPRequestQueryStringStringParam("search_str");
    public final HTTPRequestQueryStringStringParam   deep_link_path  = new HTTPRequestQueryStringStringParam("deep_link_path");

    /**
     * Unlike the school-id sets, nsRequest is taken directly from the argument, so it can be true
     * even when school_id is never set.
     */
    public CampusLinkGetRequestParamSet(final boolean nsRequest) {
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Both path holders are listed in this order regardless of whether a value was set.
        out.add(campus_link_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // Query holders are listed in declaration order; school_id comes first.
        out.add(school_id);
        out.add(campus_link_ids);
        out.add(search_str);
        out.add(deep_link_path);
    }
}
