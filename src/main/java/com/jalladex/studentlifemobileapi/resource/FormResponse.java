package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A submitted form. It stores only the id of the terminal block the response ended on.
 */
public class FormResponse extends AbstractResource {
    
    /**
     * Values of collection_method.
     */
    public static final int FORM_COLLECTION_METHOD_APPS = 1;
    public static final int FORM_COLLECTION_METHOD_WEB = 2;
    
    public final int id;
    
    public final int form_id;
    public final String form_name;
    public final int terminal_form_block_id;
    public final int collection_method;
    /**
     * Epoch is held in an int, unlike FriendRequest.time_sent, which is parsed as a long.
     */
    public final int response_completed_epoch;
    public final List<FormBlockResponse> form_block_response_list;
    
    /**
     * Constructor used to parse a {@link FormResponse} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link FormResponse}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public FormResponse(@NonNull JSONObject fullJson) throws JSONException {
        id = fullJson.getInt("id");
        
        form_id = fullJson.getInt("form_id");
        form_name = fullJson.getString("form_name");
        terminal_form_block_id = fullJson.getInt("terminal_form_block_id");
        collection_method = fullJson.getInt("collection_method");
        response_completed_epoch = fullJson.getInt("response_completed_epoch");
        
        form_block_response_list = ResourceFactory.createResourcesListFromJSON(FormBlockResponse.class, fullJson, "form_block_response_list");
    }
    
}
