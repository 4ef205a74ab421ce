/*
 * Describes one action entry from metadata JSON, with its text, color and background color. All
 * three are required, and a missing key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataInformationActionListEntry extends AbstractResource.AbstractSubResource {

    @NonNull public final String text;
    @NonNull public final String color;
    @NonNull public final String bg_color;

    public MetadataInformationActionListEntry(final JSONObject json) throws JSONException
    {
        super();

        text = json.getString("text");
        color = json.getString("color");
        bg_color = json.getString("bg_color");
    }

}
