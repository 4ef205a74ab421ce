/*
 * Passes the JSON to AbstractResource and adds no fields of its own.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class FCMRegistrationID extends AbstractResource {
    
    public FCMRegistrationID(final JSONObject json) {
        super(json);
    }
    
}
