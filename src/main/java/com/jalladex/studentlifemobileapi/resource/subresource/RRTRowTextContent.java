/*
 * Text content for a row as a list of spans, built either from JSON or from one plain string.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRowTextContent extends RRTRowAbstractContent {

    public final List<RRTRowTextContentSpan>  children;

    /**
     * Wraps the string in a single span. This path uses the no-argument base constructor, since
     * there is no JSON.
     */
    public RRTRowTextContent(final String text)
    {
        children = new ArrayList<>();
        children.add(new RRTRowTextContentSpan(text));
    }

    public RRTRowTextContent(final JSONObject json) throws JSONException
    {
        super(json);

        children = ResourceFactory.createResourcesListFromJSON(RRTRowTextContentSpan.class, json, "children");
    }
}
