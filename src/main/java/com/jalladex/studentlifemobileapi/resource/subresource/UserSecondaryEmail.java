/*
 * Holds one secondary email record for a user, read from JSON; each of the three keys must be
 * present.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecondaryEmail extends AbstractResource.AbstractSubResource {

    public final int user_id;
    public final String secondary_email;
    public final int status;


    /**
     * Throws JSONException when a key is missing or cannot be read as the needed type.
     */
    public UserSecondaryEmail(JSONObject jsonObject) throws JSONException {

        user_id = jsonObject.getInt("user_id");
        secondary_email = jsonObject.getString("secondary_email");
        status = jsonObject.getInt("status");

    }


}
