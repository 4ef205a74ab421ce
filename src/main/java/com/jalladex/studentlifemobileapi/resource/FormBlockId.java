package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the id of a form block.
 */
public class FormBlockId extends AbstractResource {
    
    public final int id;
    
    /**
     * Constructor used to parse a {@link FormBlockId} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link FormBlockId}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public FormBlockId(@NonNull JSONObject fullJson) throws JSONException {
        id = fullJson.getInt("id");
    }
    
}
