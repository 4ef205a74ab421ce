/*
 * Models a store entry with location and contact data, made either from a server JSON object or
 * from plain values passed by a caller. The JSON path derives isService from category_id, reads
 * the contact strings as nullable, and parses twitter_info only when its key is present. The value
 * constructor fixes category_id to CATEGORY_ID_CAMPUS_CLUB, group_id to 0, metadata to an empty
 * list and twitter_info to null. isDealsStore classifies any store from isService and category_id,
 * and the three overrides expose room, address and location to AbstractResourceWithLocation
 * callers.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.TwitterInfo;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Store extends AbstractResourceWithLocation
{
    /**
     * True if the store is of Deals-Specials type, false otherwise.<br/>
     */
    public static boolean isDealsStore(final @Nullable Store store)
    {
        // A null store counts as not a deals store.
        if (store == null) {
            return false;
        }
        else {
            // A store is a deals store only when it is not a service and its category is neither 0
            // nor 16. Example: category_id 19 from JSON sets isService, so the result is false;
            // category_id 5 with isService false gives true.
            return !store.isService && store.category_id != CATEGORY_ID_CAMPUS_CLUB && store.category_id != CATEGORY_ID_ATHLETICS;
        }
    }
    
    /*
     * Static data
     */
    
    public static final int CATEGORY_ID_CAMPUS_CLUB = 0;
    public static final int CATEGORY_ID_ATHLETICS   = 16;
    /**
     * The JSON constructor marks a store as a service exactly when category_id equals this value.
     */
    public static final int CATEGORY_ID_SERVICE     = 19;
    
    /*
     * Actual data
     */
    public final int            id;
    /**
     * Not final: the JSON constructor derives it from category_id, the value constructor takes it
     * as given, and later changes to it are reflected by isDealsStore.
     */
    public       boolean        isService;
    public final String         name;
    public final int            category_id;
    public final double         latitude;
    public final double         longitude;
    public final String         logo_url;
    public final int            group_id;
    public final boolean        has_event_attendance_log;
    public final @Nullable String description;
    @NonNull
    public final List<MetadataInformation> metadata;
    
    public final @Nullable String room_info;
    public final @Nullable String location;
    public final @Nullable String address;
    public final @Nullable String phone;
    public final @Nullable String website;
    public final @Nullable String email;
    
    public final TwitterInfo twitter_info;
    
    /**
     * Builds a store without JSON and without a super call, so the superclass's no-argument
     * constructor runs. latitude and longitude are Double but are unboxed into double fields, so
     * passing null throws NullPointerException.
     */
    public Store(final int id,
                 final boolean isService,
                 final String name,
                 final @Nullable String description,
                 final String logo_url,
                 final boolean has_event_attendance_log,
                 final Double latitude,
                 final Double longitude,
                 final @Nullable String location,
                 final @Nullable String room_info,
                 final @Nullable String address,
                 final @Nullable String phone,
                 final @Nullable String website,
                 final @Nullable String email)
    {
        this.id                       = id;
        this.isService                = isService;
        this.name                     = name;
        // Fixed here rather than passed in, so isDealsStore always returns false for stores built
        // this way.
        this.category_id              = CATEGORY_ID_CAMPUS_CLUB;
        this.latitude                 = latitude;
        this.longitude                = longitude;
        this.logo_url                 = logo_url;
        // 0 here, whereas the JSON constructor passes -1 as the fallback for group_id.
        this.group_id                 = 0;
        this.has_event_attendance_log = has_event_attendance_log;
        this.description              = description;
        this.metadata                 = new ArrayList<MetadataInformation>();
        this.room_info                = room_info;
        this.location                 = location;
        this.address                  = address;
        this.phone                    = phone;
        this.website                  = website;
        this.email                    = email;
        this.twitter_info             = null;
    }
    
    public Store(final String serializedObj) throws JSONException
    {
        this(new JSONObject(serializedObj));
    }
    
    public Store(final JSONObject jsonObj) throws JSONException
    {
        super(jsonObj);
        
        id                       = jsonObj.getInt("id");
        name                     = jsonObj.getString("name");
        category_id              = jsonObj.getInt("category_id");
        // Must follow the category_id read. A category of 19 makes the store a service, and any
        // other value makes it not a service.
        isService                = category_id == CATEGORY_ID_SERVICE;
        latitude                 = jsonObj.getDouble("latitude");
        longitude                = jsonObj.getDouble("longitude");
        logo_url                 = jsonObj.getString("logo_url");
        group_id                 = CommonUtils.getIntOrDefault(jsonObj, "group_id", -1);
        has_event_attendance_log = CommonUtils.getBooleanOrDefault(jsonObj, "has_event_attendance_log", false);
        
        // Optional text fields are read with getStringOrNull, matching their @Nullable
        // declarations.
        description = CommonUtils.getStringOrNull(jsonObj, "description");
        metadata    = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObj, "metadata");
        
        room_info = CommonUtils.getStringOrNull(jsonObj, "room_info");
        location  = CommonUtils.getStringOrNull(jsonObj, "location");
        address   = CommonUtils.getStringOrNull(jsonObj, "address");
        phone     = CommonUtils.getStringOrNull(jsonObj, "phone");
        website   = CommonUtils.getStringOrNull(jsonObj, "website");
        email     = CommonUtils.getStringOrNull(jsonObj, "email");
        
        // twitter_info is parsed only when the key exists. If the key exists but its value is not
        // a JSON object, getJSONObject throws and construction fails.
        if (jsonObj.has("twitter_info")) {
            twitter_info = new TwitterInfo(jsonObj.getJSONObject("twitter_info"));
        }
        else {
            twitter_info = null;
        }
    }
    
    @Override
    public @Nullable String getRoom()
    {
        return room_info;
    }
    
    @Override
    public @Nullable String getAddress()
    {
        return address;
    }
    
    @Override
    public @Nullable String getLocation()
    {
        return location;
    }
}
