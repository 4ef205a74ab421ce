/*
 * Holds an advisor read from one JSON object: a missing id or name makes the constructor throw
 * JSONException, while phone and email are read through CommonUtils.getStringOrNull.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Advisor extends AbstractResource {

    public final int id;
    public final String name;
    public final String phone;
    public final String email;

    public Advisor(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        name = json.getString("name");
        phone = CommonUtils.getStringOrNull(json, "phone");
        email = CommonUtils.getStringOrNull(json, "email");
    }

}
