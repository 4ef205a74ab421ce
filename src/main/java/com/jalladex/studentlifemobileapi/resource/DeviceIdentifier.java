/*
 * Holds the registration details of one device: its ids, OS version, and push and accessibility
 * settings read from JSON.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdentifier extends AbstractResource {
    
    public final int     id;
    public final int     school_group_id;
    public final int     school_persona_id;
    public final int     user_id;
    public final String  os_ver;
    public final boolean push_enabled;
    public final double  base_system_font_size;
    public final boolean screen_reader_enabled;
    
    public DeviceIdentifier(final JSONObject json) throws JSONException {
        // The four ids and os_ver are required. The other settings take the fallbacks passed here
        // when absent: false for push and screen reader, 1.0 for the font size.
        id                     = json.getInt("id");
        school_group_id        = json.getInt("school_group_id");
        school_persona_id      = json.getInt("school_persona_id");
        user_id                = json.getInt("user_id");
        os_ver                 = json.getString("os_ver");
        push_enabled           = CommonUtils.getBooleanOrDefault(json, "push_enabled", false);
        base_system_font_size  = CommonUtils.getDoubleOrDefault(json, "base_system_font_size", 1.0);
        screen_reader_enabled  = CommonUtils.getBooleanOrDefault(json, "screen_reader_enabled", false);
        
    }
    
}
