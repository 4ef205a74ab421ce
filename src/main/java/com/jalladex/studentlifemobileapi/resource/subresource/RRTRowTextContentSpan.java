/*
 * Describes one styled run of text in a rich-text row. It can be built from plain text with fixed
 * defaults, or from JSON, where missing keys fall back to those same defaults.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RRTRowTextContentSpan extends AbstractResource.AbstractSubResource {

    public final String  text;
    public final boolean is_bold;
    public final boolean is_italic;
    public final boolean is_underlined;
    @Nullable public final String text_color;
    @Nullable public final String background_color;
    public final int     text_size;
    @Nullable public final CampusLink link_data;

    /**
     * Gives a plain span: no bold, italic or underline, no colours, no link, and size 16.
     */
    public RRTRowTextContentSpan(final String text)
    {
        super();

        this.text = text;
        this.is_bold = false;
        this.is_italic = false;
        this.is_underlined = false;
        this.text_color = null;
        this.background_color = null;
        // Both constructors default the size to 16, so keep them in step.
        this.text_size = 16;
        this.link_data = null;
    }

    public RRTRowTextContentSpan(final JSONObject json) throws JSONException
    {
        super(json);

        // A missing text key gives an empty string. The other constructor keeps whatever text it
        // is given, null included.
        text = CommonUtils.getStringOrDefault(json, "text", "");
        is_bold = CommonUtils.getBooleanOrDefault(json, "is_bold", false);
        is_italic = CommonUtils.getBooleanOrDefault(json, "is_italic", false);
        is_underlined = CommonUtils.getBooleanOrDefault(json, "is_underlined", false);
        // Colours stay as the raw strings from the JSON. Null means the key was absent.
        text_color = CommonUtils.getStringOrNull(json, "text_color");
        background_color = CommonUtils.getStringOrNull(json, "background_color");
        text_size = CommonUtils.getIntOrDefault(json, "text_size", 16);
        // link_data is parsed as a CampusLink sub-object by ResourceFactory, and the field is
        // @Nullable.
        link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "link_data");
    }
}
