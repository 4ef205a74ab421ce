/*
 * Posts a FormResponse for the form whose id is given at construction, sending it as the edit
 * parameter form_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class FormResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormResponse> {

    private final HTTPRequestEditIntegerParam form_id;

    public FormResponsePostRequestParamSet(int formID) {
        this.form_id = new HTTPRequestEditIntegerParam("form_id");
        this.form_id.setValue(formID);
    }

    /**
     * This method puts only form_id into the list.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(form_id);
    }

}
