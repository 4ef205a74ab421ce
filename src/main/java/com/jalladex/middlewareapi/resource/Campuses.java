/*
 * Maps each object in a response's "CampusList" array to an instance carrying its campus,
 * district, college description, campus description and institution strings.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public class Campuses extends AbstractMWResource {
    public final String Campus;
    public final String DistrictCode;
    public final String CollegeDescr;
    public final String CampusDescr;
    public final String Institution;

    static {
        try {
            // Runs the constructor once on an empty object at class load, giving all-null fields;
            // any exception is only printed.
            new Campuses(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Campuses(@NonNull final JSONObject jsonObject) {
        super(jsonObject);
        Campus = jsonObject.optString("Campus", null);
        DistrictCode = jsonObject.optString("DistrictCode", null);
        CollegeDescr = jsonObject.optString("CollegeDescr", null);
        CampusDescr = jsonObject.optString("CampusDescr", null);
        Institution = jsonObject.optString("Institution", null);
    }

    @Nullable
    public static List<Campuses> parse(@Nullable final JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        // A null response, a missing or non-array "CampusList", or an empty array all give null.
        return parse(jsonObject.optJSONArray("CampusList"), Campuses.class);
    }
}
