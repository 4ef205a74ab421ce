/*
 * Holds one store category read from JSON. id, name, description and image_url are all required,
 * so a payload missing any of them makes the constructor throw JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreCategory extends AbstractResource
{
    public final int    id;
    public final String name;
    public final String description;
    public final String image_url;
    
    /**
     * Parses the text before any field is read, so malformed input fails at once.
     */
    public StoreCategory(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    public StoreCategory(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        id          = jsonObj.getInt("id");
        name        = jsonObj.getString("name");
        description = jsonObj.getString("description");
        image_url   = jsonObj.getString("image_url");
    }
}
