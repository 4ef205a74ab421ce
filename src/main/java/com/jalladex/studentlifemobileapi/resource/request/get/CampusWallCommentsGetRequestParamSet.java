/*
 * Defines the parameters for a GET request returning CampusWallComment resources. A comment id and
 * a range go in the path list, while a thread id and an ordering string go in the query-string
 * list. Callers fill the public fields, and the two overrides append them to the lists they are
 * handed.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusWallCommentsGetRequestParamSet extends AbstractGetRequestParamSet<CampusWallComment> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam comment_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    public final HTTPRequestQueryStringIntegerParam thread_id = new HTTPRequestQueryStringIntegerParam("thread_id");

    public final HTTPRequestQueryStringStringParam order_by = new HTTPRequestQueryStringStringParam("order_by");

    public CampusWallCommentsGetRequestParamSet() {

        super();
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        // Neither override calls the base version, so only the fields declared here are
        // contributed.
        params.add(comment_id);
        params.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        // thread_id is an integer query parameter here, whereas the thread set makes it a path
        // parameter.
        params.add(thread_id);
        params.add(order_by);
    }
}
