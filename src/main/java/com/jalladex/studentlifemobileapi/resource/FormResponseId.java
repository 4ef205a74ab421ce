package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the id of a form response.
 */
public class FormResponseId extends AbstractResource {
    
    public final int id;
    
    /**
     * Constructor used to parse a {@link FormResponseId} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link FormResponseId}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public FormResponseId(@NonNull JSONObject fullJson) throws JSONException {
        id = fullJson.getInt("id");
    }
    
}
