/*
 * Holds one social-post category parsed from JSON. id, name, description, type and is_postable are
 * required reads. icon_url, is_integrated and receive_notification go through CommonUtils helpers,
 * which are passed fallbacks of an empty string, false and true.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialPostCategory extends AbstractResource
{
    public final     int     id;
    public final     String  name;
    public final     String  description;
    public final     String  icon_url;
    public final     int     type;
    public final     boolean is_postable;
    public final     boolean is_integrated;
    /**
     * This is the only non-final flag, so it can be changed on the object after parsing; true is
     * the fallback the constructor passes in.
     */
    public           boolean receive_notification;
    
    public SocialPostCategory(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    public SocialPostCategory(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        id           = jsonObj.getInt("id");
        name         = jsonObj.getString("name");
        description  = jsonObj.getString("description");
        icon_url = CommonUtils.getStringOrDefault(jsonObj, "icon_url", "");
        type         = jsonObj.getInt("type");
        is_postable  = jsonObj.getBoolean("is_postable");
        is_integrated = CommonUtils.getBooleanOrDefault(jsonObj, "is_integrated", false);
        receive_notification = CommonUtils.getBooleanOrDefault(jsonObj, "receive_notification", true);
    }
}
