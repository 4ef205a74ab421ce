/*
 * Holds a single path parameter, a client id, for a GET request returning Client resources, with
 * the inherited nsRequest flag chosen by the caller.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class ClientGetRequestParamSet extends AbstractGetRequestParamSet<Client> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam client_id = new HTTPRequestPathIntegerParam();

    public ClientGetRequestParamSet(final boolean paramNsRequest) {

        super();

        this.nsRequest = paramNsRequest;
    }

    /**
     * Only the path list is overridden, so the query-string list is whatever the base version
     * supplies.
     */
    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        params.add(client_id);
    }
}
