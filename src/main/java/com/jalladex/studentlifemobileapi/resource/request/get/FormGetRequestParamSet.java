/*
 * Describes the read parameters for forms: a range and a form id as path parameters, and form
 * categories and a completion filter as query-string parameters. Both hooks call the base class
 * first and then append these fields. With no constructor declared, the inherited nsRequest flag
 * keeps its base default.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FormGetRequestParamSet extends AbstractGetRequestParamSet<Form> {
    /**
     * The fields are final and created inline, so they are never null; callers only set their
     * values.
     */
    @NonNull
    public final HTTPRequestPathIntegerRangeParam  start_end = new HTTPRequestPathIntegerRangeParam();
    /**
     * form_id here is a string path parameter, unlike the integer ids used by most other sets.
     */
    public final HTTPRequestPathStringParam form_id = new HTTPRequestPathStringParam();
    @NonNull
    public final HTTPRequestQueryStringStringParam form_categories 	  = new HTTPRequestQueryStringStringParam("form_categories");
    @NonNull
    public final HTTPRequestQueryStringIntegerParam has_completed 	  = new HTTPRequestQueryStringIntegerParam("has_completed");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {
        // Base path parameters come first, then start_end before form_id.
        super.fillListWithRequestPathParams(resultPathParams);
        resultPathParams.add(start_end);
        resultPathParams.add(form_id);
    }
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
        // Base query-string parameters come first, then form_categories and has_completed.
        super.fillListWithRequestQueryStringParams(resultQueryStringParams);
        resultQueryStringParams.add(form_categories);
        resultQueryStringParams.add(has_completed);
    }


}
