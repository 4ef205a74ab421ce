/*
 * Parses the structured form of rich text: an optional content warning prompt, plus the rows under
 * children, each built by ResourceFactory as an RRTRow.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTV1 extends AbstractResource.AbstractSubResource {

    @Nullable public final String content_warning_prompt;
    public final List<RRTRow> children;

    public RRTV1(final JSONObject json) throws JSONException
    {
        super(json);

        // This is null when the JSON has no prompt.
        content_warning_prompt = CommonUtils.getStringOrNull(json, "content_warning_prompt");
        children = ResourceFactory.createResourcesListFromJSON(RRTRow.class, json, "children");
    }
}
