package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class ExternalSession extends AbstractResource {
    
    public final String id;
    
    public ExternalSession(final JSONObject json) {
        super(json);
        
        id = json.getString("id");
        
    }
    
}
