/*
 * Wraps rich text in two forms read from one JSON object: an optional structured v1 tree and a
 * plain-text version.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadyRichText extends AbstractResource.AbstractSubResource {

    /** structured content; null when only the plain text exists */
    @Nullable public final RRTV1 v1;
    public final String plain_text;

    public ReadyRichText(final JSONObject json) throws JSONException
    {
        super(json);

        // v1 is built by ResourceFactory from the nested v1 object.
        v1 = ResourceFactory.createResourceFromJSON(RRTV1.class, json, "v1");
        // A missing plain_text gives an empty string.
        plain_text = CommonUtils.getStringOrDefault(json, "plain_text", "");
    }
}
