/*
 * Parameters for GET requests on advisors: an advisor id and range in the path and an optional
 * calendar filter in the query string. The class declares no constructor, so it sets neither the
 * integration-environment flag nor nsRequest and keeps whatever the superclass starts with.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class AdvisorGetRequestParamSet extends AbstractGetRequestParamSet<Advisor> {

    //Path
    public final HTTPRequestPathIntegerParam         advisor_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam    start_end    = new HTTPRequestPathIntegerRangeParam();


    //Query String
    public final HTTPRequestQueryStringIntegerParam  calendar_id  = new HTTPRequestQueryStringIntegerParam("calendar_id");


    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Id first, then range; both are listed even when unset.
        out.add(advisor_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // The single query holder, sent under the key "calendar_id" when the caller sets it.
        out.add(calendar_id);
    }
}
