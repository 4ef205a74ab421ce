/*
 * Holds one store deal parsed from JSON: id, store id, title, description, image URLs, and start
 * and expiration times. The string constructor parses the text and then delegates to the
 * JSONObject constructor.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class Deal extends AbstractResource {
    
    public final int         id;
    public final int         store_id;
    public final String      title;
    public final String      description;
    public final String      image_thumb_url;
    public final String      image_url;
    public final int         start;
    public final long        expiration;
    
    public Deal(final String api_result) throws JSONException {
        this(new JSONObject(api_result));
    }
    
    public Deal(final JSONObject json) throws JSONException {
        super(json);
        
        id              = json.getInt("id");
        store_id        = json.getInt("store_id");
        title           = json.getString("title");
        description     = json.getString("description");
        image_thumb_url = json.getString("image_thumb_url");
        image_url       = json.getString("image_url");
        // start is read as an int but expiration as a long. Every key here is required, so any
        // missing one throws JSONException.
        start           = json.getInt("start");
        expiration      = json.getLong("expiration");
        
    }
    
}
