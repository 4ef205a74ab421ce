/*
 * Rich-text row content that holds one video id.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRowYoutubeVideoContent extends RRTRowAbstractContent {

    public final String video_id;

    public RRTRowYoutubeVideoContent(final JSONObject json) throws JSONException
    {
        super(json);

        // getString throws JSONException when video_id is missing, so such a row fails to parse.
        video_id = json.getString("video_id");
    }
}
