/*
 * Holds the read parameters for a form-block id lookup within one form. form_id is fixed by the
 * constructor, while current_id and the two response strings are public for callers to set. The
 * query hook lists the base class's parameters first, then these four fields in order, and no path
 * parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FormBlockIdGetRequestParamSet extends AbstractGetRequestParamSet<FormBlockId> {

    /**
     * Private, so only the constructor sets the form; the other three fields stay open to callers.
     */
    private final HTTPRequestQueryStringIntegerParam form_id = new HTTPRequestQueryStringIntegerParam("form_id");
    public final     HTTPRequestQueryStringIntegerParam current_id = new HTTPRequestQueryStringIntegerParam("current_id");
    /**
     * This field and response_data are string parameters, so whatever text the caller sets is
     * passed as their content.
     */
    public final     HTTPRequestQueryStringStringParam  response_form_block_content_ids = new HTTPRequestQueryStringStringParam("response_form_block_content_ids");
    public final     HTTPRequestQueryStringStringParam  response_data  = new HTTPRequestQueryStringStringParam("response_data");


    public FormBlockIdGetRequestParamSet(int form_id) {
        this.form_id.setValue(form_id);
    }

    /**
     * Empty, so the list gets no path parameters from this set or its base.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
        // Resulting order: base parameters, then form_id, current_id,
        // response_form_block_content_ids and response_data.
        super.fillListWithRequestQueryStringParams(resultQueryStringParams);
        resultQueryStringParams.add(form_id);
        resultQueryStringParams.add(current_id);
        resultQueryStringParams.add(response_form_block_content_ids);
        resultQueryStringParams.add(response_data);
    }


}
