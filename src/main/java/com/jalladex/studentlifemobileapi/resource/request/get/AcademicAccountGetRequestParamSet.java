/*
 * Parameters for GET requests on academic accounts: an account id and range in the path, and one
 * integration-data filter in the query string. The constructor records the integration-environment
 * flag before any parameter is used.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class AcademicAccountGetRequestParamSet extends AbstractGetRequestParamSet<AcademicAccount> {

    //Path
    public final HTTPRequestPathIntegerParam      account_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end   = new HTTPRequestPathIntegerRangeParam();


    //Query String
    public final HTTPRequestQueryStringIntegerParam integration_data_id = new HTTPRequestQueryStringIntegerParam("integration_data_id");


    /**
     * Passes the flag to the inherited setter; this is the only state the constructor sets besides
     * the field initialisers.
     */
    public AcademicAccountGetRequestParamSet(final boolean integrationDevEnv) {
        setIntegrationDevEnv(integrationDevEnv);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Skips super here but calls it for the query list below; both inherited lists are
        // currently empty, so the results are the same.
        out.add(account_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // Inherited query parameters, currently none, come first, then integration_data_id.
        super.fillListWithRequestQueryStringParams(out);

        out.add(integration_data_id);
    }

}
