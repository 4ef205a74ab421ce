/*
 * Describes the read parameters for form responses. A range and a single-response id go in the
 * path, and filters on form, categories, completion and collection method go in the query string.
 * Each hook calls the base version first and then appends its fields, so any base parameters lead
 * both lists. There is no constructor, so the inherited nsRequest flag is left at its base
 * default.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FormResponseGetParamSet extends AbstractGetRequestParamSet<FormResponse> {
    @NonNull
    public final HTTPRequestPathIntegerRangeParam start_end 		  = new HTTPRequestPathIntegerRangeParam();
    @NonNull
    public final HTTPRequestPathIntegerParam form_response_id 		  = new HTTPRequestPathIntegerParam();
    @NonNull
    public final HTTPRequestQueryStringIntegerParam form_id 		  = new HTTPRequestQueryStringIntegerParam("form_id");
    @NonNull
    public final HTTPRequestQueryStringStringParam form_categories 	  = new HTTPRequestQueryStringStringParam("form_categories");
    @NonNull
    public final HTTPRequestQueryStringIntegerParam has_completed 	  = new HTTPRequestQueryStringIntegerParam("has_completed");
    @NonNull
    public final HTTPRequestQueryStringIntegerParam collection_method = new HTTPRequestQueryStringIntegerParam("collection_method");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {
        // Resulting path order: base parameters, start_end, then form_response_id.
        super.fillListWithRequestPathParams(resultPathParams);
        resultPathParams.add(start_end);
        resultPathParams.add(form_response_id);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
        // Resulting query order: base parameters, form_id, form_categories, has_completed,
        // collection_method.
        super.fillListWithRequestQueryStringParams(resultQueryStringParams);
        resultQueryStringParams.add(form_id);
        resultQueryStringParams.add(form_categories);
        resultQueryStringParams.add(has_completed);
        resultQueryStringParams.add(collection_method);
    }

}
