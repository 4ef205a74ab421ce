/*
 * Builds the read parameters for bookstore data tied to one calendar. The calendar id is fixed at
 * construction and sent as the only query-string parameter, and no path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class FollettBookstoreGetRequestParamSet extends AbstractGetRequestParamSet<FollettBookstore>{
    /**
     * Private, so the value given to the constructor cannot be changed by callers afterwards.
     */
    private final HTTPRequestQueryStringIntegerParam calendar_id		   = new HTTPRequestQueryStringIntegerParam("calendar_id");

    public FollettBookstoreGetRequestParamSet(int calendarId){
        calendar_id.setValue(calendarId);
        // Sets the inherited nsRequest flag to false explicitly rather than leaving it at the base
        // default.
        nsRequest =false;
    }

    /**
     * Adds nothing, so this set contributes no path parameters.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
        resultQueryStringParams.add(calendar_id);
    }
}
