/*
 * Row content that adds no fields of its own; only the base class reads the JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import org.json.JSONObject;

public class RRTRowUnknownContent extends RRTRowAbstractContent {

    public RRTRowUnknownContent(final JSONObject json)
    {
        super(json);
    }
}
