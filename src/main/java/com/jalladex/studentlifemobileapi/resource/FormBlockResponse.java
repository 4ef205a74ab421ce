/*
 * Holds one answer to a form block: the block id plus chosen content ids, free response text, or
 * neither. Three constructors build answers in code and one parses them from JSON; in every one
 * the id list is stored as null rather than as an empty list.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormBlockResponse extends AbstractResource.AbstractSubResource {
    
    public final int form_block_id;
    
    @Nullable
    public final List<Integer> response_form_block_content_ids;
    
    @Nullable
    public final String response_data;
    
    public FormBlockResponse(int form_block_id) {
        this.form_block_id = form_block_id;
        this.response_form_block_content_ids = null;
        this.response_data = null;
    }
    
    public FormBlockResponse(int form_block_id, @NonNull Collection<Integer> formBlockContentIds) {
        this.form_block_id = form_block_id;
        // Copies the ids into a new list, so later changes to the caller's collection do not reach
        // this response; for example ids {4, 7} give [4, 7] and an empty set gives null.
        this.response_form_block_content_ids = formBlockContentIds.isEmpty() ? null : new ArrayList<>(formBlockContentIds);
        this.response_data = null;
    }
    
    /**
     * Text answer: pairs the text with the id of the block's first content, if there is one, and
     * stores empty text as null.
     */
    public FormBlockResponse(@NonNull FormBlock formBlock, @NonNull String responseData) {
        this.form_block_id = formBlock.id;
        Integer formBlockContentId = formBlock.getFirstFormBlockContentId();
        if (formBlockContentId == null) {
            this.response_form_block_content_ids = null;
        }
        else {
            this.response_form_block_content_ids = new ArrayList<>();
            response_form_block_content_ids.add(formBlockContentId);
        }
        if (CommonUtils.isEmpty(responseData)) {
            this.response_data = null;
        }
        else {
            this.response_data = responseData;
        }
    }
    
    /**
     * Constructor used to parse a {@link FormBlockResponse} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link FormBlockResponse}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public FormBlockResponse(@NonNull JSONObject fullJson) throws JSONException {
        super(fullJson);
        
        form_block_id = fullJson.getInt("form_block_id");
        // An empty list from getIntList becomes null, matching the code-built constructors.
        List<Integer> formBlocks = CommonUtils.getIntList(fullJson, "response_form_block_content_ids");
        response_form_block_content_ids = formBlocks.isEmpty() ? null : formBlocks;
        response_data = CommonUtils.getStringOrNull(fullJson, "response_data");
    }
    
}
