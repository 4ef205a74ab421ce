/*
 * Represents one row of rich content: a type string, an alignment, four paddings and typed
 * content. Rows come either from JSON, where the type picks the content subclass through
 * RRTRowAbstractContent.buildFromJSONObject, or from code with the default layout.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRow extends AbstractResource.AbstractSubResource {

    public static final String RRT_ROW_TYPE_TEXT  = "text";

    public static final String RRT_ROW_TYPE_IMAGE = "image";

    public static final String RRT_ROW_TYPE_CARDS = "card";

    public static final String RRT_ROW_TYPE_YOUTUBE_VIDEO = "video-youtube";

    @NonNull public final String type;

    public final String align;
    public final int    padding_top;
    public final int    padding_left;
    public final int    padding_bottom;
    public final int    padding_right;

    @NonNull public final RRTRowAbstractContent content;

    /**
     * Builds a row in code with the default layout: center alignment, 8 top and bottom, and 16
     * left and right.
     */
    public RRTRow(@NonNull final String type,
                  @NonNull final RRTRowAbstractContent content)
    {
        super();

        this.type = type;

        this.align = ALIGN_CENTER;
        this.padding_top = 8;
        this.padding_left = 16;
        this.padding_bottom = 8;
        this.padding_right = 16;

        this.content = content;
    }

    public RRTRow(final JSONObject json) throws JSONException {
        super();

        // type is required and also decides which content class is built below.
        type = json.getString("type");

        align = CommonUtils.getStringOrDefault(json, "align", ALIGN_CENTER);
        // The paddings fall back to the same defaults and are clamped at 0, so a padding_top of -4
        // becomes 0.
        padding_top = Math.max(0, CommonUtils.getIntOrDefault(json, "padding_top", 8));
        padding_left = Math.max(0, CommonUtils.getIntOrDefault(json, "padding_left", 16));
        padding_bottom = Math.max(0, CommonUtils.getIntOrDefault(json, "padding_bottom", 8));
        padding_right = Math.max(0, CommonUtils.getIntOrDefault(json, "padding_right", 16));

        // The content object is required, but an unrecognized type does not fail; it yields
        // RRTRowUnknownContent instead.
        content = RRTRowAbstractContent.buildFromJSONObject(type, json.getJSONObject("content"));

    }


    //------------------
    // Alignment
    //------------------

    public static final String ALIGN_LEFT  = "left";
    /**
     * ALIGN_CENTER is a compile-time constant, so the constructors can use it above its
     * declaration.
     */
    public static final String ALIGN_CENTER  = "center";
    public static final String ALIGN_RIGHT  = "right";

}
