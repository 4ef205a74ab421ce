/*
 * Holds a URL and a post_data string, both required keys read from JSON and stored without further
 * processing.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class FollettBookstore extends AbstractResource {
    
    public final String url;
    public final String post_data;
    
    public FollettBookstore(final JSONObject json) throws JSONException {
        super(json);
        
        url       = json.getString("url");
        post_data = json.getString("post_data");
        
    }
    
}
