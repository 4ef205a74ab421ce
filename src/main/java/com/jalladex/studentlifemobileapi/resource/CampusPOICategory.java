/*
 * Parses a point-of-interest category, whose img_url is CampusPOI.getImageUrl's fallback image.
 * All five fields are required, and a missing key throws JSONException.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusPOICategory extends AbstractResource {

    /**
     * Codes 1 to 3 are the values that category_type_id can be compared against.
     */
    public enum CategoryType {
        BUILDING(1),
        DINING(2),
        LOCATION(3);

        public final int categoryTypeId;
        CategoryType(int type) {
            this.categoryTypeId = type;
        }
    }

    public final int id;
    public final int category_type_id;
    public final String name;
    public final String img_url;
    public final String color;

    public CampusPOICategory(JSONObject json) throws JSONException {
        id = json.getInt("id");
        category_type_id = json.getInt("category_type_id");
        name = json.getString("name");
        img_url = json.getString("img_url");
        color = json.getString("color");
    }

}
