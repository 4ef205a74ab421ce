/*
 * Parses a campus service from JSON and exposes its address, location text and room through the
 * AbstractResourceWithLocation getters. Every string and numeric field is required, so a missing
 * key throws JSONException; the two attendance-log flags are optional.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusService extends AbstractResourceWithLocation {

    public final int id;
    public final int store_id;
    public final String name;
    public final String description;
    public final String email;
    public final String website;
    public final String phone;
    public final String logo_url;
    public final String address;
    public final double latitude;
    public final double longitude;
    public final String location;
    public final String room_info;
    public final boolean has_event_attendance_log;
    public final boolean has_service_provider_attendance_log;
    
    public CampusService(String encoded_resource) throws JSONException {
        this(new JSONObject(encoded_resource));
    }        

    /**
     * Fields are read in order, so the first missing required key, including latitude or
     * longitude, aborts parsing.
     */
    public CampusService(JSONObject json) throws JSONException {
        id = json.getInt("id");
        store_id = json.getInt("store_id");
        name = json.getString("name");
        description = json.getString("description");
        email = json.getString("email");
        website = json.getString("website");
        phone = json.getString("phone");
        logo_url = json.getString("logo_url");
        address = json.getString("address");
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        location = json.getString("location");
        room_info = json.getString("room_info");
        // The attendance-log flags default to false when absent, so payloads without them still
        // parse.
        has_event_attendance_log = CommonUtils.getBooleanOrDefault(json, "has_event_attendance_log", false);
        has_service_provider_attendance_log = CommonUtils.getBooleanOrDefault(json, "has_service_provider_attendance_log", false);
    }

    @Nullable
    @Override
    public String getAddress() {
        return address;
    }

    @Nullable
    @Override
    public String getLocation() {
        return location;
    }

    /**
     * The room getter maps to room_info, since the class has no field named room.
     */
    @Nullable
    @Override
    public String getRoom() {
        return room_info;
    }
}
