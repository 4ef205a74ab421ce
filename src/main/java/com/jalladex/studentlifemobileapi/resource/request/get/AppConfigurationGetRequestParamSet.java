/*
 * Parameters for GET requests on the app configuration. They are query-string only: a
 * service-status flag, a school id and a school persona id. The caller decides the inherited
 * nsRequest flag through the constructor, independently of whether school_id is ever set.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {

    //Query String
    public final HTTPRequestQueryStringIntegerParam  with_service_status        = new HTTPRequestQueryStringIntegerParam("with_service_status");
    public final HTTPRequestQueryStringIntegerParam  school_id                   = new HTTPRequestQueryStringIntegerParam("school_id");
    public final HTTPRequestQueryStringIntegerParam  school_persona_id           = new HTTPRequestQueryStringIntegerParam("school_persona_id");

    /**
     * Writes the inherited nsRequest field directly rather than deriving it from school_id as some
     * sibling sets do.
     */
    public AppConfigurationGetRequestParamSet(final boolean nsRequest) {
        this.nsRequest = nsRequest;
    }

    /**
     * Left empty: this request has no path parameters, so every value travels in the query string.
     */
    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        out.add(with_service_status);
        out.add(school_id);
        out.add(school_persona_id);
    }
}
