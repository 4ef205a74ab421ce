/*
 * Holds the parameters for a GET request returning CampusTour resources: an id and a range as path
 * parameters, and a school id as the only query-string parameter. The caller sets the inherited
 * nsRequest flag directly at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class CampusTourGetRequestParamSet extends AbstractGetRequestParamSet<CampusTour> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam campus_tour_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

    public CampusTourGetRequestParamSet(final boolean paramNsRequest) {

        super();

        // Unlike the sets that take a school id, this flag is not derived from any parameter
        // value, so school_id can be set independently of it.
        this.nsRequest = paramNsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        // The id is listed before the range, and the list receives them in this order.
        params.add(campus_tour_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        params.add(school_id);
    }
}
