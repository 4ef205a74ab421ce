/*
 * Builds a form block from its JSON object: required id, type, text, image URL and flags, an
 * optional hint text, a list of answer contents and an optional custom action link. The
 * constructor sorts the content list with FormBlockContent.RANK_COMPARATOR, so the getFirst
 * helpers see the first entry in that order rather than the order the JSON gave. Those helpers
 * chain: the hint-text and id accessors both go through getFirstFormBlockContent and return null
 * when the block has no contents.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormBlock extends AbstractResource {
    
    /**
     * Known values for block_type; the constructor copies the integer unchanged and checks it
     * against none of these.
     */
    public static final int FORM_BLOCK_TYPE_NO_ANSWER = 0;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON = 1;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER = 2;
    public static final int FORM_BLOCK_TYPE_SHORT_TEXT = 3;
    public static final int FORM_BLOCK_TYPE_NUMERIC_DECIMAL = 4; // with decimal
    public static final int FORM_BLOCK_TYPE_IMAGE_URL = 5;
    public static final int FORM_BLOCK_TYPE_NUMERIC_INTEGER = 6; // without decimal
    
    public final int id;
    
    public final int block_type;
    public final String text;
    public final String hint_text;
    public final String image_url;
    public final boolean is_required;
    public final boolean is_terminal;
    
    @NonNull
    public final List<FormBlockContent> form_block_content_list;
    
    @Nullable
    public final CampusLink custom_action;
    
    /**
     * Constructor used to parse a {@link FormBlock} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link FormBlock}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public FormBlock(@NonNull JSONObject fullJson) throws JSONException {
        id = fullJson.getInt("id");
        
        block_type = fullJson.getInt("block_type");
        text = fullJson.getString("text");
        // Only hint_text falls back to a default (empty string); the other string fields use
        // getString, which throws JSONException when the key is missing.
        hint_text = CommonUtils.getStringOrDefault(fullJson, "hint_text", "");
        image_url = fullJson.getString("image_url");
        is_required = fullJson.getBoolean("is_required");
        is_terminal = fullJson.getBoolean("is_terminal");
        
        form_block_content_list = ResourceFactory.createResourcesListFromJSON(FormBlockContent.class, fullJson, "form_block_content_list");
        // Sorts in place, so the list the factory returns must accept modification;
        // getFirstFormBlockContent and its callers depend on this ordering.
        Collections.sort(form_block_content_list, FormBlockContent.RANK_COMPARATOR);
        
        custom_action = ResourceFactory.createResourceFromJSON(CampusLink.class, fullJson, "custom_action");
    }
    
    @Nullable
    public FormBlockContent getFirstFormBlockContent() {
        if (form_block_content_list.isEmpty()) {
            return null;
        }
        return form_block_content_list.get(0);
    }
    
    @Nullable
    public String getFirstFormBlockContentHintText() {
        FormBlockContent formBlockContent = getFirstFormBlockContent();
        if (formBlockContent == null) {
            return null;
        }
        return formBlockContent.hint_text;
    }
    
    @Nullable
    public Integer getFirstFormBlockContentId() {
        FormBlockContent formBlockContent = getFirstFormBlockContent();
        if (formBlockContent == null) {
            return null;
        }
        return formBlockContent.id;
    }
    
}
