package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPass extends AbstractResource {
    
    /**
     * Risk-state codes starting at 1. Nothing in this class reads them, because no state field is
     * parsed.
     */
    public static final int HEALTH_PASS_STATE_LOW_RISK = 1;
    public static final int HEALTH_PASS_STATE_MEDIUM_RISK = 2;
    public static final int HEALTH_PASS_STATE_HIGH_RISK = 3;
    public static final int HEALTH_PASS_STATE_NO_PASS = 4;
    
    public final boolean is_default;
    
    public final String name;
    public final String description;
    public final String icon_url;
    public final String label;
    /**
     * Optional and built by the factory. Every other field is required, and a missing one throws.
     */
    @Nullable
    public final ColorGradientData color_gradient_data;
    /**
     * Parsed as an int count. The unit is set by the payload.
     */
    public final int valid_for;
    
    /**
     * Constructor used to parse a {@link HealthPass} from a {@link JSONObject}.
     *
     * @param fullJson the {@link JSONObject} from which to create the {@link HealthPass}
     * @throws JSONException if the JSON parsing couldn't be done
     */
    public HealthPass(JSONObject fullJson) throws JSONException {
        super(fullJson);
        
        is_default = fullJson.getBoolean("is_default");
        
        name = fullJson.getString("name");
        description = fullJson.getString("description");
        icon_url = fullJson.getString("icon_url");
        label = fullJson.getString("label");
        color_gradient_data = ResourceFactory.createResourceFromJSON(ColorGradientData.class, fullJson, "color_gradient_data");
        valid_for = fullJson.getInt("valid_for");
    }
    
}
