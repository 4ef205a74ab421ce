/*
 * A channel post with no fields or behavior of its own beyond what AbstractChannelPost parses.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelPost extends AbstractChannelPost {
    
    public ChannelPost(final JSONObject json) throws JSONException {
        super(json);
    }
    
}
