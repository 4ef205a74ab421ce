/*
 * Extends the service-provider parse with an optional extra_info object, from which the health
 * pass state is read on each call.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusServiceProviderScan extends CampusServiceProvider {
    
    @Nullable
    public final JSONObject extra_info;
    
    public CampusServiceProviderScan(JSONObject json) throws JSONException {
        super(json);
        
        extra_info = CommonUtils.getJSONObjectOrNull(json, "extra_info");
  
    }
    
    @Nullable
    public final Integer getHealthPassState() {
        if (extra_info == null) {
            return null;
        }
        return CommonUtils.getIntOrNull(extra_info, "health_pass_state");
    }
    
}
