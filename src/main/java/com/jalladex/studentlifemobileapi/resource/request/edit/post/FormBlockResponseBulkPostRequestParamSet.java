/*
 * Builds one bulk post of FormBlockResponse items that belong to a single form response. The
 * constructor wraps each item in a private per-item parameter set and registers it with the bulk
 * base. The form response id goes into the query-string list shared by the whole request. Each
 * per-item set turns its response into edit parameters, adding the content-id array and the
 * response text only when they are present. A 204 status is expected on success.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class FormBlockResponseBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<FormBlockResponse> {

    /**
     * A query-string parameter, kept at the batch level rather than inside any item's edit
     * parameters.
     */
    private final HTTPRequestQueryStringIntegerParam form_response_id;

    public FormBlockResponseBulkPostRequestParamSet(int formResponseId, @NonNull List<FormBlockResponse> items) {
        form_response_id = new HTTPRequestQueryStringIntegerParam("form_response_id");
        form_response_id.setValue(formResponseId);

        // Creates one child set per item, in list order. An empty list registers no children; a
        // null list would throw when the loop starts.
        for (FormBlockResponse formBlockResponse : items) {
            addParamSet(new FormBlockResponsePostRequestParamSet(formBlockResponse));
        }
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Keeps the base class's query-string parameters and appends form_response_id after them.
        super.fillListWithRequestQueryStringParams(list);

        list.add(form_response_id);
    }

    //expected response status with no content
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 204;
    }

    /**
     * Holds a reference to one response and builds its parameters only when the list is requested.
     * The values sent are therefore the response's fields at that moment, not at construction.
     */
    private final static class FormBlockResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormBlockResponse> {

        @NonNull
        private final FormBlockResponse formBlockResponse;

        FormBlockResponsePostRequestParamSet(@NonNull FormBlockResponse formBlockResponse) {
            this.formBlockResponse = formBlockResponse;
        }

        @Override
        protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            super.fillListWithRequestEditParams(list);

            // A new parameter object is made on every call, so repeated calls yield fresh
            // parameters from the current field values.
            final HTTPRequestEditIntegerParam form_block_id;
            form_block_id = new HTTPRequestEditIntegerParam("form_block_id");
            form_block_id.setValue(formBlockResponse.form_block_id);
            list.add(form_block_id);
            // When the ids are null the parameter is left out entirely, whereas an empty non-null
            // list still adds an empty array. For ids [3, 7], the array holds 3 and then 7.
            if (formBlockResponse.response_form_block_content_ids != null) {
                final HTTPRequestEditArrayParam response_form_block_content_ids;
                response_form_block_content_ids = new HTTPRequestEditArrayParam("response_form_block_content_ids");
                final PrimitiveObjectsArray array = new PrimitiveObjectsArray();
                for (Integer i : formBlockResponse.response_form_block_content_ids) {
                    array.addInteger(i);
                }
                response_form_block_content_ids.setValue(array);
                list.add(response_form_block_content_ids);
            }
            // Follows the same rule: response_data is added only when it is non-null, after
            // form_block_id and any id array.
            if (formBlockResponse.response_data != null) {
                final HTTPRequestEditStringParam response_data;
                response_data = new HTTPRequestEditStringParam("response_data");
                response_data.setValue(formBlockResponse.response_data);
                list.add(response_data);
            }
        }

    }


}
