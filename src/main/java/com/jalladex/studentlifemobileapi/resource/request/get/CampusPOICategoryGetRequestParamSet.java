/*
 * Parameters for GET requests on campus point-of-interest categories, with a school-id query
 * filter only. The constructor both sets that filter and derives nsRequest from whether a school
 * id was given.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class CampusPOICategoryGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOICategory> {

    //Query String
    public final HTTPRequestQueryStringIntegerParam  school_id       = new HTTPRequestQueryStringIntegerParam("school_id");

    /**
     * The argument may be null; in that case setValue receives null and nsRequest becomes false,
     * while any integer such as 5 makes it true.
     */
    public CampusPOICategoryGetRequestParamSet(final @Nullable Integer school_id) {
        this.school_id.setValue(school_id);

        this.nsRequest = school_id != null;
    }

    /**
     * No path parameters for this request.
     */
    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // Inherited query holders (currently none) come first, then school_id.
        super.fillListWithRequestQueryStringParams(out);

        out.add(school_id);
    }
}
