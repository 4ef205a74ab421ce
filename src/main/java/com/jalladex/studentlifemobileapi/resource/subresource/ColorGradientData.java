/*
 * Describes a color gradient read from JSON as a list of color strings plus an angle.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorGradientData extends AbstractResource.AbstractSubResource {

    @NonNull public final List<String> colors;
    public final int angle;

    public ColorGradientData(final JSONObject json) throws JSONException
    {
        colors = CommonUtils.getStringList(json,  "colors");
        // angle is required: getInt throws JSONException when the key is missing or not numeric.
        angle = json.getInt("angle");
    }
}
