/*
 * Image content for a row. image_url is required, and a missing key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRowImageContent extends RRTRowAbstractContent {

    public final String image_url;

    public RRTRowImageContent(final JSONObject json) throws JSONException
    {
        super(json);

        image_url = json.getString("image_url");
    }
}
