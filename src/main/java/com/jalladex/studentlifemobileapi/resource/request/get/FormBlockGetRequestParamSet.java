/*
 * Holds the read parameters for the form blocks of one form. The form id is set once in the
 * constructor and appended after whatever query-string parameters the base class supplies, and no
 * path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class FormBlockGetRequestParamSet extends AbstractGetRequestParamSet<FormBlock> {

    /**
     * Private and set only by the constructor, so each instance is bound to one form.
     */
    private final HTTPRequestQueryStringIntegerParam form_id = new HTTPRequestQueryStringIntegerParam("form_id");

    public FormBlockGetRequestParamSet(int form_id) {
        this.form_id.setValue(form_id);
    }

    /**
     * Left empty and does not call the superclass version, so no path parameters are listed,
     * including any the base would add.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> resultPathParams) {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> resultQueryStringParams) {
        // Calls the base version first so its query-string parameters come before form_id in the
        // list.
        super.fillListWithRequestQueryStringParams(resultQueryStringParams);
        resultQueryStringParams.add(form_id);
    }


}
