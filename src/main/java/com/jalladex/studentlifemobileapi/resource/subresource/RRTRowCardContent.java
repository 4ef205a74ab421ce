/*
 * Card content for a row, holding an optional link that ResourceFactory builds from the link_data
 * key.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRowCardContent extends RRTRowAbstractContent {

    @Nullable    public final CampusLink        link_data;

    public RRTRowCardContent(JSONObject json) throws JSONException
    {
        super(json);

        link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "link_data");
    }
}
