/*
 * Base for all GET parameter sets: it fixes the expected success status and tags the debug text as
 * a GET request. It provides empty parameter lists, so a subclass that calls super before adding
 * its own parameters gets no extra entries.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
    
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        // HTTP 200 OK is the only status this set treats as success; subclasses inherit it
        // unchanged.
        return 200;
    }


    @Override
    public String toString() {
        // Prepends a header line, so the text reads "| GET request" followed by the superclass's
        // own output.
        return "| GET request\n"+super.toString();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {}

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {}
}
