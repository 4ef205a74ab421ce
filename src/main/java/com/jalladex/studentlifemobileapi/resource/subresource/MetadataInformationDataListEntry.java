/*
 * Holds one metadata data source as a type and a source string, both required from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataInformationDataListEntry extends AbstractResource.AbstractSubResource {

    /**
     * The known type values are text, image, and types starting with the og: prefix. type is
     * stored without checking, so other values pass through.
     */
    public static final String MDIDLE_TYPE_TEXT  = "text";
    public static final String MDIDLE_TYPE_IMAGE = "image";

    public static final String MDIDLE_TYPE_OG_PREFIX = "og:";

    @NonNull public final String type;
    @NonNull public final String source;

    public MetadataInformationDataListEntry(final JSONObject json) throws JSONException
    {
        super();

        type = json.getString("type");
        source = json.getString("source");
    }

}
