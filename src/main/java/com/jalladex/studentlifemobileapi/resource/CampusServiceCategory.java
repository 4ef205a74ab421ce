/*
 * Holds a campus service category read from a JSON object; a missing id or name makes the
 * constructor throw JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusServiceCategory extends AbstractResource {

    public final int id;
    public final String name;

    public CampusServiceCategory(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        name = json.getString("name");
    }

}
