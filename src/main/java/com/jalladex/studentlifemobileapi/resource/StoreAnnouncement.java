/*
 * Holds one announcement sent by a store, parsed from JSON. The ids, logo URL, subject, message,
 * sent_time and priority are required reads. store_name is given an empty-string fallback so the
 * @NonNull field is set, and metadata is built by ResourceFactory.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreAnnouncement extends AbstractResource
{
    /**
     * Known priority codes. The constructor stores whatever integer the JSON holds without
     * checking it against these three.
     */
    public static final int PRIORITY_EMERGENCY = 0;
    public static final int PRIORITY_URGENT    = 1;
    public static final int PRIORITY_REGULAR   = 2;
    
    public final int     id;
    public final int     store_id;
    public final @NonNull String  store_name;
    public final String  store_logo_url;
    public final String  subject;
    public final String  message;
    @NonNull
    public final List<MetadataInformation> metadata;
    /**
     * Read with getLong, unlike the int timestamps of the other resources here, so it can hold
     * values beyond the int range.
     */
    public final long    sent_time;
    public final int     priority;
    
    public StoreAnnouncement(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    public StoreAnnouncement(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        id             = jsonObj.getInt("id");
        store_id       = jsonObj.getInt("store_id");
        store_name     = CommonUtils.getStringOrDefault(jsonObj, "store_name", "");
        store_logo_url = jsonObj.getString("store_logo_url");
        subject        = jsonObj.getString("subject");
        message        = jsonObj.getString("message");
        metadata       = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
        sent_time      = jsonObj.getLong("sent_time");
        priority       = jsonObj.getInt("priority");
    }
}
