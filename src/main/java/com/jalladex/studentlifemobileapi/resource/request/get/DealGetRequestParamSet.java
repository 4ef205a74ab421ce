/*
 * Holds the parameters for a GET request returning Deal resources: a deal id and a range as path
 * parameters, and school and store ids as query-string parameters. The school id passed to the
 * constructor sets school_id and also decides the inherited nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class DealGetRequestParamSet extends AbstractGetRequestParamSet<Deal> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam deal_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

    public final HTTPRequestQueryStringIntegerParam store_id;

    public DealGetRequestParamSet(final Integer schoolId) {

        super();

        this.school_id.setValue(schoolId);
        // store_id is a blank final, so it must be assigned exactly once in this constructor.
        this.store_id = new HTTPRequestQueryStringIntegerParam("store_id");

        // Example: new DealGetRequestParamSet(7) gives nsRequest true with school_id 7, and
        // passing null gives false.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        params.add(deal_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // Both query parameters are added without calling the base version.
        params.add(school_id);
        params.add(store_id);
    }
}
