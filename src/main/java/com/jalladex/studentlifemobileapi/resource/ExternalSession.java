/*
 * Holds only the string id of an external session, read from the required id key.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalSession extends AbstractResource {
    
    public final String id;
    
    public ExternalSession(final JSONObject json) throws JSONException {
        super(json);
        
        id = json.getString("id");
        
    }
    
}
