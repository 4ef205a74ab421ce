/*
 * Base type for row content, with a factory that maps a row type string to its content subclass.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RRTRowAbstractContent extends AbstractResource.AbstractSubResource {

    public RRTRowAbstractContent()
    {
        super();
    }

    public RRTRowAbstractContent(final JSONObject json)
    {
        super(json);
    }

    @NonNull
    public static RRTRowAbstractContent buildFromJSONObject(@NonNull final String type, @NonNull final JSONObject json) throws JSONException {

        // Matching uses equals, so it is case-sensitive: "Text" or "IMAGE" fall through to
        // RRTRowUnknownContent. type must be non-null because equals is called on it.
        if (type.equals(RRTRow.RRT_ROW_TYPE_TEXT)) {
            return new RRTRowTextContent(json);
        }
        else if (type.equals(RRTRow.RRT_ROW_TYPE_IMAGE)) {
            return new RRTRowImageContent(json);
        }
        else if (type.equals(RRTRow.RRT_ROW_TYPE_CARDS)) {
            return new RRTRowCardContent(json);
        }
        else if (type.equals(RRTRow.RRT_ROW_TYPE_YOUTUBE_VIDEO)) {
            return new RRTRowYoutubeVideoContent(json);
        }
        else {
            // Any other row type
            return new RRTRowUnknownContent(json);
        }

    }
}
