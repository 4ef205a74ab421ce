/*
 * Parses a campus tour and the points of interest it visits, each built as a CampusPOI through the
 * factory.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampusTour extends AbstractResource {

    public final int id;
    public final String name;
    public final String description;
    public final String img_url;
    public final List<CampusPOI> school_locations;

    public CampusTour(JSONObject json) throws JSONException {
        super(json);
        id = json.getInt("id");
        name = json.getString("name");
        description = json.getString("description");
        img_url = json.getString("img_url");
        // When present, school_locations is passed to the factory as a string via getString. When
        // absent, the tour gets an empty list rather than null.
        school_locations = json.has("school_locations") ? ResourceFactory.createResourcesListFromJSON(CampusPOI.class, json.getString("school_locations")) : new ArrayList<CampusPOI>();
    }
}
