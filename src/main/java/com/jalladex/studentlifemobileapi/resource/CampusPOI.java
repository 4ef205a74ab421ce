/*
 * Holds one campus point of interest parsed from a JSON object: coordinates, contact details,
 * schedule, links, nested sub-points and optional tour data. Scalar fields are required and throw
 * JSONException when absent. The description and the nested collections have fallbacks, so a
 * payload without them still builds. The ICampusPOI getters expose identity, names, position and
 * tour data, and getImageUrl decides which image to show, falling back to a category's image.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusPOI extends AbstractResource implements ICampusPOI  {

    public static final int CAMPUS_POI_TYPE_BUILDING = 0;
    public static final int CAMPUS_POI_TYPE_TOUR_POI = 2;
    public static final int CAMPUS_POI_TYPE_BUS_ROUTE = 3;

    public final int id;
    public final String name;
    public final String short_name;
    public final String description;
    @NonNull
    public final List<MetadataInformation> metadata;
    public final double latitude;
    public final double longitude;
    public final int location_type;
    public final String address;
    public final int num_sub_pois;
    public final List<CampusPOISubPOI> sub_pois;
    public final CampusTourData tour_data;
    public final int category_id;

    @NonNull
    public final String notes;
    @NonNull
    public final String phone;
    @NonNull
    public final String email;
    @NonNull
    public final String image_url;
    public final List<CampusPOISchedule> schedule;

    public final List<CampusPOILinks> links;

    public CampusPOI(String encoded_resource) throws JSONException {
        this(new JSONObject(encoded_resource));
    }

    /**
     * Fields are read in declaration order, and the first missing required key stops construction
     * with a JSONException.
     */
    public CampusPOI(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        name = json.getString("name");
        short_name = json.getString("short_name");
        // Of the top-level strings, only the description falls back to an empty string when
        // absent.
        description = CommonUtils.getStringOrDefault(json, "description", "");

        // The factory receives the whole object and the key and does the lookup itself; the field
        // is declared non-null.
        metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");

        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        location_type = json.getInt("location_type");
        address = json.getString("address");
        // num_sub_pois is read on its own and is never compared with the size of the sub_pois
        // array.
        num_sub_pois = json.getInt("num_sub_pois");

        // Absent sub_pois, schedule or links give a new empty list, and absent tour_data gives
        // null. Callers can iterate the lists without null checks but must check getTourData.
        sub_pois = json.has("sub_pois") ? CampusPOISubPOI.createListFromJSON(json.getJSONArray("sub_pois")) : new ArrayList<>();
        tour_data = json.has("tour_data") ? new CampusTourData(json.getJSONObject("tour_data")) : null;

        category_id = json.getInt("category_id");

        notes = json.getString("notes");
        phone = json.getString("phone");
        email = json.getString("email");
        image_url = json.getString("image_url");
        schedule = json.has("schedule") ? ResourceFactory.createResourcesListFromJSON(CampusPOISchedule.class, json.getJSONArray("schedule")) : new ArrayList<>();

        links = json.has("links") ? ResourceFactory.createResourcesListFromJSON(CampusPOILinks.class, json.getJSONArray("links")) : new ArrayList<>();
    }

    @Override
    public int getId() {
        return id;
    }

    @Nullable
    public String getImageUrl(@Nullable CampusPOICategory category) {

        if (CommonUtils.isEmpty(image_url)) {
            return category == null ? null : category.img_url;
        }else {
            return image_url;
        }
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return short_name;
    }

    @Override
    public CampusTourData getTourData() {
        return tour_data;
    }
}
