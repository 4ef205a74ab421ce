/*
 * Supplies the query-string parameters for a GET request returning CampusServiceProvider resources
 * and uses no path parameters. Callers set values on the three public fields, which the query
 * override then appends to the list it is handed.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class CampusServiceProviderGetRequestParamSet extends AbstractGetRequestParamSet<CampusServiceProvider> {

    /*
     * API Params
     */
    public final HTTPRequestQueryStringIntegerParam campus_service_id = new HTTPRequestQueryStringIntegerParam("campus_service_id");

    public final HTTPRequestQueryStringIntegerParam need_feedback_only = new HTTPRequestQueryStringIntegerParam("need_feedback_only");

    public final HTTPRequestQueryStringIntegerParam verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");

    public CampusServiceProviderGetRequestParamSet() {

        super();
    }

    /**
     * Left empty without calling the base version, so this request contributes no path parameters.
     */
    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // The base version runs first, so whatever it adds comes before the three parameters
        // declared here.
        super.fillListWithRequestQueryStringParams(params);
        params.add(campus_service_id);
        params.add(need_feedback_only);
        params.add(verified_attended_only);
    }
}
