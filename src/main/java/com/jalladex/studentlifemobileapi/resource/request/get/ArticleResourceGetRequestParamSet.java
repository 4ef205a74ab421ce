/*
 * Parameters for GET requests on article resources: an id and range in the path, plus school,
 * store, calendar and search filters in the query. The school id can only be supplied through the
 * constructor, and its presence also decides the inherited nsRequest flag. For example, new
 * ArticleResourceGetRequestParamSet(12) sets school_id to 12 and nsRequest to true, while passing
 * null makes nsRequest false.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ArticleResourceGetRequestParamSet extends AbstractGetRequestParamSet<ArticleResource> {

    //Path
    public final HTTPRequestPathIntegerParam      resource_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end   = new HTTPRequestPathIntegerRangeParam();


    //Query String
    private final HTTPRequestQueryStringIntegerParam school_id        = new HTTPRequestQueryStringIntegerParam("school_id");
    /**
     * Assigned in the constructor rather than at declaration; each is a plain string holder, so
     * any list formatting of several ids is up to the caller.
     */
    public final HTTPRequestQueryStringStringParam   store_ids;
    public final HTTPRequestQueryStringStringParam   calendar_ids;
    public final HTTPRequestQueryStringStringParam   search_str;


    public ArticleResourceGetRequestParamSet(final Integer school_id) {
        // Runs before the other holders are created; whatever was passed, including null, is
        // handed to setValue unchanged.
        this.school_id.setValue(school_id);
        this.store_ids = new HTTPRequestQueryStringStringParam("store_ids");
        this.calendar_ids = new HTTPRequestQueryStringStringParam("calendar_ids");
        this.search_str = new HTTPRequestQueryStringStringParam("search_str");

        // nsRequest follows only from the argument being non-null, not from any later change to
        // the other holders.
        this.nsRequest = school_id != null;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Path holders in id-then-range order; both are always listed.
        out.add(resource_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // school_id is listed like the public holders, so the value set in the constructor reaches
        // the request without a public field.
        out.add(school_id);
        out.add(store_ids);
        out.add(calendar_ids);
        out.add(search_str);
    }

}
