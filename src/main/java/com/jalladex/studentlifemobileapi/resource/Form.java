package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed form definition. Every field except user_response_count is required, so a missing key
 * makes the constructor throw a JSONException.
 */
public class Form extends AbstractResource {
    
    /**
     * Category codes. Form does not store a category field itself.
     */
    public static final int FORM_CATEGORY_CODE_GENERIC = 0;
    public static final int FORM_CATEGORY_CODE_HAW = 1;
    
    public final int id;
    
    public final String name;
    public final int init_form_block_id;
    public final boolean is_confirmation_required;
    public final int ver_required;
    public final int user_response_limit;
    public final int user_response_count;
    
    /**
     * Constructor used to parse a {@link Form} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link Form}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public Form(@NonNull JSONObject fullJson) throws JSONException {
        id = fullJson.getInt("id");
        
        name = fullJson.getString("name");
        init_form_block_id = fullJson.getInt("init_form_block_id");
        is_confirmation_required = fullJson.getBoolean("is_confirmation_required");
        ver_required = fullJson.getInt("ver_required");
        user_response_limit = fullJson.getInt("user_response_limit");
        // Absent in some payloads, so it falls back to 0 instead of failing the whole parse.
        user_response_count = CommonUtils.getIntOrDefault(fullJson, "user_response_count", 0);
    }
}
